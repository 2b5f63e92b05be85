/*
 * Pings a host from a background thread and reports an averaged reply time through a PingCallBack.
 * toPing hands a Runnable to ThreadUtil.runInSubThread, which runs the system ping command, waits
 * for it to exit, reads all its output and passes the text to parseTimeFromPing. Each failure path
 * reports -1 instead: a null ip, a non-zero exit status, empty output or any exception.
 */
package com.fenlevo.neosdk.base.baseutils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Neo网络管理
 *
 */
public class NeoNetManager {
    public NeoNetManager() {
    }

    public static void toPing(final String ip, final PingCallBack pingCallBack) {

        NeoLog.i("judgeTheConnect  TO PING !");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ip != null) {
                        try {
                            // The name lookup only feeds the log. An unknown host is logged and
                            // the ping still runs.
                            InetAddress addr = InetAddress.getByName(ip);
                            NeoLog.i("hostname:" + addr.getHostName() + "ip: "
                                    + "hostname:" + addr.getHostAddress());
                        } catch (UnknownHostException e) {
                            NeoLog.i("startPing UnknownHostException:" + e.getLocalizedMessage());
                        }

                        long cTime = System.currentTimeMillis();
                        Process p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "5", "-w", "10",
                                ip});//ping 5次 超时10s

                        // waitFor blocks until ping ends, which -w 10 limits to about 10 seconds.
                        // Only exit status 0 leads to reading and parsing the output.
                        int status = p.waitFor();
                        if (status == 0) {
                            NeoLog.i("success:" + p.toString());
                            BufferedReader buf = new BufferedReader(
                                    new InputStreamReader(p.getInputStream()));
                            String str = "";
                            String result = "";
                            long elapsedTime = 0;
                            while ((str = buf.readLine()) != null) {
                                result += str + "\n";
                                // This is measured after each line, so the logged value is the
                                // time from starting ping to reading its last line.
                                elapsedTime = System.currentTimeMillis() - cTime;
                            }
                            NeoLog.i("elapsedTime:" + elapsedTime + "ms");
                            p.destroy();
                            NeoLog.i("startPing res:" + result);

                            if (result.equals("")) {
                                NeoLog.e("startPing res is null !");
                                pingCallBack.onDelay(-1);
                                return;
                            }

                            final int ping = parseTimeFromPing(result);

                            pingCallBack.onDelay(ping);

                        } else {
                            NeoLog.e("error status:" + p.toString());
                            pingCallBack.onDelay(-1);
                        }

                    } else {
                        NeoLog.e("IP is null ");
                        pingCallBack.onDelay(-1);
                    }
                } catch (Exception e) {
                    NeoLog.i(e.getMessage());
                    pingCallBack.onDelay(-1);
                }

            }
        });

    }

    /**
     * Sums each value that follows "time=" up to the next space, then divides by 5, the count
     * given to -c, however many values were found. Because += on an int truncates, replies of
     * 12.3, 11.8, 12.0, 13.4 and 12.6 give sums of 12, 23, 35, 48 and 60, and a result of 12. A
     * missing "time=" or an unparsable number throws, and toPing turns that into -1.
     */
    private static int parseTimeFromPing(String nPingRecv) {
        int nAvgTime = 0;
        do {
            int nTimePos, nTimeStart, nTimeEnd;
            String sTime = "";

            /* parse ping time */
            nTimePos = nPingRecv.indexOf("time=");

            nTimeStart = nTimePos + 5;
            nPingRecv = nPingRecv.substring(nTimeStart);

            nTimeEnd = nPingRecv.indexOf(" ");

            sTime = nPingRecv.substring(0, nTimeEnd);
            NeoLog.i("times time:" + sTime);
            nAvgTime += Float.parseFloat(sTime);
            nPingRecv = nPingRecv.substring(nTimeEnd);
            NeoLog.i("times ping times:" + nAvgTime);

        } while (nPingRecv.contains("time="));

        nAvgTime = nAvgTime / 5;
        NeoLog.e("times:" + nAvgTime);
        return nAvgTime;
    }
}
