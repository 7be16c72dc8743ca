/*
 * Times named spans per thread: startSrvTimer stores the current millisecond under a name, and
 * stopSrvTimer on the same thread removes that entry and logs the elapsed time.
 */
package common.base.tools.stat;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务耗时统计，按名称在当前线程上计时
 */
public class StatTools {

    private static final Logger logger = LoggerFactory.getLogger(StatTools.class);

    /**
     * Each thread gets its own map, so equal names on different threads never clash; starting a
     * name twice overwrites the earlier start.
     */
    private static final ThreadLocal<Map<String, Long>> START_TIMES = ThreadLocal.withInitial(HashMap::new);

    /**
     * 记录当前线程上该名称的开始时间
     * @param name 计时名称
     */
    public static void startSrvTimer(String name) {
        START_TIMES.get().put(name, System.currentTimeMillis());
    }

    /**
     * 结束计时并记录耗时（毫秒），之前没有开始则不处理
     * @param name 计时名称
     */
    public static void stopSrvTimer(String name) {
        Long start = START_TIMES.get().remove(name);
        if (start != null) {
            logger.info("StatTools:name[{}] cost[{}]ms", name, System.currentTimeMillis() - start);
        }
    }
}
