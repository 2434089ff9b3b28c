/*
 * Holds protocol address codes as int constants. INFO and STATUS share 0x0000, so one switch can't
 * have case labels for both, and no constant is defined for 0x0006.
 */
package com.galtafen.trackermodule.util;

public class ProtocolAddress {

    // 상태정보 주소
    public static final int INFO                         = 0x0000;
    public static final int STATUS                       = 0x0000;
    public static final int SENSORMODE                   = 0x0001;
    public static final int REMOTEMODE                   = 0x0002;

    // 알람 주소
    public static final int ALARM                        = 0x0003;
    public static final int ALARMRELEASE                 = 0x0004;

    // 로그 전송 주소
    public static final int CONTROLMODE                  = 0x0005;


    // 누적발전량 전송 주소
    public static final int GENERATIONQUANTITY           = 0x0007;


}
