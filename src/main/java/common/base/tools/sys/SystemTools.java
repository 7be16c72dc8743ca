/*
 * Reports local host details, each failure logged as a warning and turned into a fallback: the
 * hostname comes from running the hostname command, addresses from every network interface, and
 * the process ID from where /proc/self resolves.
 */
package common.base.tools.sys;

import com.google.common.base.Strings;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 本机信息：主机名、IP、进程ID，只读本机，不访问网络
 */
public class SystemTools {

    private static final Logger logger = LoggerFactory.getLogger(SystemTools.class);

    /**
     * 本机主机名（hostname 命令，不做域名解析）
     * @return 主机名，获取不到返回null
     */
    public static String getHostname() {
        try {
            Process process = new ProcessBuilder("hostname").start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                // Only the first output line is read; an empty line becomes null through
                // emptyToNull, the same result as a failed command.
                return Strings.emptyToNull(reader.readLine());
            }
        } catch (Exception e) {
            logger.warn("SystemTools getHostname exception err[{}]", e.toString());
        }
        return null;
    }

    /**
     * 本机所有非回环地址，以逗号连接
     * @return IP列表，读不到返回null
     */
    public static String getIpAddress() {
        List<String> ipList = new ArrayList<>();
        try {
            // An exception part-way through keeps the addresses already collected, so a partial
            // list can still be returned.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        ipList.add(address.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            logger.warn("SystemTools getIpAddress exception err[{}]", e.toString());
        }
        return ipList.isEmpty() ? null : String.join(",", ipList);
    }

    /**
     * 当前进程ID（读 /proc/self，不做域名解析）
     * @return 进程ID，读不到返回-1
     */
    public static int getCurrentPid() {
        try {
            // On Linux /proc/self links to the process's own /proc directory, whose name is the
            // PID; elsewhere the name stays non-numeric, so parseInt throws and -1 is returned.
            return Integer.parseInt(new File("/proc/self").getCanonicalFile().getName());
        } catch (Exception e) {
            logger.warn("SystemTools getCurrentPid exception err[{}]", e.toString());
        }
        return -1;
    }
}
