/*
 * Produces 64-bit, time-ordered IDs in the snowflake layout from one shared instance. getInstance
 * sets the datacenter and machine IDs, falling back to values hashed from host name, IP and
 * process ID when the given ones are out of range. nextId then packs elapsed milliseconds, those
 * IDs and a per-millisecond sequence into one long, keeping lastTimestamp and sequence between
 * calls under synchronization.
 */
package common.base.tools.uniqueID;

import com.google.common.base.Strings;

import common.base.tools.sys.SystemTools;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * snowflake的生成方式
 */
public class UniqueIdGenerator {

    private static final Logger logger = LoggerFactory.getLogger(UniqueIdGenerator.class);

    /**
     * Custom epoch in milliseconds; nextId subtracts it so the timestamp part counts from this
     * point.
     */
    private static final long START_TIMESTAMP = 1598889600000L;

    private static final long SEQUENCE_BIT = 12L;   //序列号位数

    private static final long MACHINE_BIT = 5L;     //机器标识位数

    private static final long DATACENTER_BIT = 5L;  //数据中心位数

    /**
     * -1L ^ (-1L << 5) keeps the low 5 bits set, giving 31; the same form yields 31 machines and
     * 4095 for the 12-bit sequence.
     */
    private static final long MAX_DATACENTER_NUM = -1L ^ (-1L << DATACENTER_BIT);
    //最大机器数量
    private static final long MAX_MACHINE_NUM = -1L ^ (-1L << MACHINE_BIT);
    //最大序列号
    private static final long MAX_SEQUENCE = -1L ^ (-1L << SEQUENCE_BIT);
    //划分资源段的基准
    private static final long SEQUENCE_STEP_SIZE = 1024L;

    /**
     * Starting sequence for a new millisecond; nextId raises it by SEQUENCE_STEP_SIZE each time
     * the clock goes backwards, giving 0, 1024, 2048, 3072 and then back to 0.
     */
    private long basicSequence = 0L;

    // 机器ID位移位数
    private static final long MACHINE_LEFT = SEQUENCE_BIT;
    // 数据中心ID位移位数
    private static final long DATACENTER_LEFT = SEQUENCE_BIT + MACHINE_BIT;
    // 时间戳位移位数
    private static final long TIMESTMP_LEFT = SEQUENCE_BIT + MACHINE_BIT + DATACENTER_BIT;


    private long datacenterId; //数据中心ID主机名定义的id
    private long machineId;   //机器ID进程ID定义的id

    private long sequence = 0L;   //毫秒内序列号
    /**
     * -1 makes the first nextId call take the new-millisecond branch.
     */
    private long lastTimestamp = -1L;


    private static class UniqueIdGeneratorInstance {
        private static final UniqueIdGenerator instance = new UniqueIdGenerator();
    }

    /**
     * Every call overwrites the work IDs on the single shared instance, which the holder class
     * creates on first use.
     */
    public static UniqueIdGenerator getInstance(long datacenterId, long machineId) {
        UniqueIdGeneratorInstance.instance.setWorkId(datacenterId, machineId);
        return UniqueIdGeneratorInstance.instance;
    }

    private UniqueIdGenerator() {

    }

    /**
     * 初始化数据中心和机器id
     * @param datacenterId 数据中心（该数据有效情况下优先使用，否则根据主机名和IP生成）
     * @param machineId 机器（该数据有效情况下优先使用，否则根据主机名、IP和进程ID生成）
     */
    public void setWorkId(long datacenterId, long machineId) {
        setDatacenterId(datacenterId);
        setMachineId(machineId);

        logger.info("UniqueIdBuilder:datacenterId:[{}] machineId:[{}]", this.datacenterId, this.machineId);
    }

    /**
     * 设置制定唯一的机器Id
     * @param machineId 应该是机器在应用集群中唯一
     */
    private long setMachineId(long machineId) {
        if (machineId > 0 && machineId <= MAX_MACHINE_NUM) {
            this.machineId = machineId;
            return this.machineId;
        }
        String machineStr = getMachineStr();
        // hashCode % 31 lies in -30..30, so abs gives 0..30.
        this.machineId = Math.abs(machineStr.hashCode() % MAX_MACHINE_NUM);
        logger.info("UniqueIdGenerator:MachineId[{}] MachineStr[{}]", this.machineId, machineStr);
        return this.machineId;

    }

    /**
     * 设置制定唯一的机房Id
     */
    private long setDatacenterId(long datacenterId) {
        if (datacenterId > 0L && datacenterId <= MAX_DATACENTER_NUM) {
            this.datacenterId = datacenterId;
            return this.datacenterId;
        }
        String dataCenterStr = getDatacenterStr();
        this.datacenterId = Math.abs(dataCenterStr.hashCode() % MAX_DATACENTER_NUM);
        logger.info("UniqueIdGenerator:datacenterId[{}] dataCenterStr[{}]", this.datacenterId, dataCenterStr);
        return datacenterId;
    }

    private String getDatacenterStr() {
        String hostName = Strings.nullToEmpty(SystemTools.getHostname());
        String ipList = Strings.nullToEmpty(SystemTools.getIpAddress());

        String str = "";
        // With neither host name nor IP, a random UUID is used, so the fallback IDs differ between
        // runs.
        if (Strings.isNullOrEmpty(hostName) && Strings.isNullOrEmpty(ipList)) {
            str = UUID.randomUUID().toString();
        } else {
            str = hostName + "@" + ipList;
        }
        return str;
    }

    private String getMachineStr() {
        int pid = SystemTools.getCurrentPid();
        if (pid == -1) {
            pid = UUID.randomUUID().hashCode();
        }
        return getDatacenterStr() + "@" + pid;
    }

    public synchronized long nextId() {
        long currentTimestamp = getNewTimestamp();

        // Clock went backwards: new milliseconds start from the next 1024-wide sequence block; on
        // the fourth such step the block resets to 0 and the call waits until the clock passes
        // lastTimestamp.
        if (currentTimestamp < lastTimestamp) {
            logger.warn("UniqueIdBuilder:Clock moved backwards.currentTimestamp:[{}],lastStmp[{}],Offset[{}]",
                    currentTimestamp, lastTimestamp, currentTimestamp - lastTimestamp);
            //序列号(1024 -1024+1023)发生时钟回拨，可以尝试有序使用该序列号资源，继续工作
            basicSequence += SEQUENCE_STEP_SIZE;
            //如果面临多次问题，针对性超过1024容量部分进行补充，等待系统时间
            if (basicSequence > MAX_SEQUENCE) {
                basicSequence = 0L;
                //如果时间依然没有恢复，则等待到下一个毫秒
                currentTimestamp = getNextMill();
            }
        }
        if (currentTimestamp == lastTimestamp) { // 如果是同一时间生成的，则进行毫秒内序列
            // Masking with 4095 wraps 4095 + 1 to 0; that exhausts the millisecond, so the call
            // spins to the next one and uses sequence 0 there.
            sequence = (sequence + 1) & MAX_SEQUENCE;
            if (sequence == 0L) {
                // 毫秒内序列溢出 阻塞(0-11位为0)到下一个毫秒，获得新的时间戳
                currentTimestamp = getNextMill();
            }
        } else {
            //不同毫秒的直接将资源重置
            sequence = basicSequence;
        }
        lastTimestamp = currentTimestamp;
        // Bit layout: timestamp offset from bit 22, datacenter at bits 17–21, machine at 12–16,
        // sequence in bits 0–11.
        return ((currentTimestamp - START_TIMESTAMP) << TIMESTMP_LEFT) // 时间戳部分
                | (datacenterId << DATACENTER_LEFT) // 数据中心部分
                | (machineId << MACHINE_LEFT) // 机器标识部分
                | sequence; // 序列号部分
    }

    private long getNextMill() {
        long mill = getNewTimestamp();
        // Busy-waits without sleeping until the clock exceeds lastTimestamp.
        while (mill <= lastTimestamp) {
            mill = getNewTimestamp();
        }
        return mill;
    }

    private long getNewTimestamp() {
        return System.currentTimeMillis();
    }
}
