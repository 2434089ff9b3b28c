/*
 * Turns a numeric alarm code into a severity level and a comma-joined text, with the texts read
 * from a properties file. getAlarmDescription parses the decimal code, splits it into its set bit
 * values (1, 2, 4 … 64) and looks up each one through getErrorDescription, which picks the clear
 * text or the error text by the isClear flag. The level comes from the lowest set bit. Code 0
 * skips the bit split and gives an empty level and the zero-code error text.
 */
package com.galtafen.trackermodule.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:config/alarmDescription.properties")
public class AlarmDescription {
    private static final Logger log = LoggerFactory.getLogger(AlarmDescription.class);

    /**
     * Each field's numeric suffix is the single bit value that getErrorDescription maps to it.
     */
    @Value("${alarm.error.nomal}")
    private String error0;
    @Value("${alarm.error.network}")
    private String error1;
    @Value("${alarm.error.controller}")
    private String error2;
    @Value("${alarm.error.inverter}")
    private String error4;
    @Value("${alarm.error.bodyDoor}")
    private String error8;
    @Value("${alarm.error.moter}")
    private String error16;
    @Value("${alarm.error.bodyTemp}")
    private String error32;
    @Value("${alarm.error.moduleTemp}")
    private String error64;

    @Value("${alarm.clear.nomal}")
    private String clear0;
    @Value("${alarm.clear.network}")
    private String clear1;
    @Value("${alarm.clear.controller}")
    private String clear2;
    @Value("${alarm.clear.inverter}")
    private String clear4;
    @Value("${alarm.clear.bodyDoor}")
    private String clear8;
    @Value("${alarm.clear.moter}")
    private String clear16;
    @Value("${alarm.clear.bodyTemp}")
    private String clear32;
    @Value("${alarm.clear.moduleTemp}")
    private String clear64;

    // 코드에 해당하는 설명 String
    public String[] getAlarmDescription(String code, boolean isClear){
        // A non-numeric code throws NumberFormatException from here.
        int type 			= Integer.parseInt(code);

        String level = null;
        String description = null;
        String separator = ",";

        // Code 0 has no set bits, so it is handled apart and always uses the error text, whatever
        // isClear is.
        if(type==0) { // 코드가 0이면 2진수로 바꾸지 않는다.
            level = "";
            description = error0;
        }else { // 코드가 0이 아니면

            String codeBinary = Integer.toBinaryString(type); // 2진수로 바꾸기
            char[] binaryChar = codeBinary.toCharArray(); // 2진수 String을 char배열 형태로 만듬.
            // After reversing, index i holds bit position i, so the lowest bit comes first.
            ArrayUtils.reverse(binaryChar);  // 2진수 배열을 거꾸로 정렬.

            List<Integer> binaryList = new ArrayList<>();
            String zeroStr = "0";
            // Each '1' at index i becomes "1" followed by i zeros, which is parsed in base 2 as
            // 2^i; for example, code 5 gives "101", so the list becomes [1, 4] in ascending order.
            for(int i=0; i<binaryChar.length;i++) {
                String binaryStr = String.valueOf(binaryChar[i]);
                if(binaryStr.equals("1")) {
                    for(int j=1; j<=i; j++) {
                        binaryStr = binaryStr+zeroStr;
                    }
                    binaryList.add(Integer.parseInt(binaryStr, 2));
                }
            }

            // 순차적으로 해당하는 에러 설명을 변수에 넣는다.
            for(int i=0; i<binaryList.size();i++) {
                // The first description starts the string, and every entry is followed by a
                // separator.
                if(description == null) {
                    description = getErrorDescription(binaryList.get(i), isClear) + separator;
                }else {
                    description = description + getErrorDescription(binaryList.get(i), isClear)+separator;
                }
            }

            // Cuts off the trailing comma, so the bit values [1, 4] give "text1,text4".
            description = description.substring(0,description.lastIndexOf(",")); // 마지막 콤마 제거
            // Index 0 is the lowest set bit. Bits 1, 2 and 4 give "0", bits 8 and 16 give "1", and
            // anything higher gives "2"; for example, code 40 (8+32) gives level "1".
            int levelInt = binaryList.get(0);
            if(levelInt<5){
                level = "0";
            }else if(levelInt>4 && levelInt<17){
                level = "1";
            }else{
                level = "2";
            }
        }

        // code를 상태 int값으로 바꾸고 해당하는 STRING을 description에서 찾아와서 넣기
        return new String[]{level, description};
    }

    /**
     * Accepts only single bit values 0–64; any other value is logged and returns null.
     */
    public String getErrorDescription(int code, boolean isClear) {
        String returnStr = null;
        switch(code) {
            case 0:
                returnStr = isClear?clear0:error0;
                break;
            case 1:
                returnStr = isClear?clear1:error1;
                break;
            case 2:
                returnStr = isClear?clear2:error2;
                break;
            case 4:
                returnStr = isClear?clear4:error4;
                break;
            case 8:
                returnStr = isClear?clear8:error8;
                break;
            case 16:
                returnStr = isClear?clear16:error16;
                break;
            case 32:
                returnStr = isClear?clear32:error32;
                break;
            case 64:
                returnStr = isClear?clear64:error64;
                break;
            default:
                log.warn("getErrorDescription not match code[{}]", code);
        }
        return returnStr;
    }

}
