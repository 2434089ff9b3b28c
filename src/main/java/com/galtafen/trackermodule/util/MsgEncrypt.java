/*
 * Encodes and decodes text frames with a one-step character shift and an XOR checksum. encode XORs
 * the character codes, appends the checksum as uppercase hex characters and then CR LF, and shifts
 * every character down by one. decode shifts each character back up, reads the last two characters
 * as the checksum, recomputes the XOR over the rest and returns the data text, or null on a
 * mismatch.
 */
package com.galtafen.trackermodule.util;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MsgEncrypt {
	private static final Logger log = LoggerFactory.getLogger(MsgEncrypt.class);

	public String decode(ByteBuf msg){
		char[] encodeChar = msg.toString(Charset.defaultCharset()).toCharArray();
		List<Long> inHexLongArr = new ArrayList<>();
		List<Long> inCheckSumArr = new ArrayList<>();

		// 헥사 -> long으로 변환 (마지막 두 글자는 checksum)
		for(int i=0; i<encodeChar.length;i++) {
			String hex = String.valueOf(encodeChar[i]);
			// The last two characters are taken as the checksum, so the input must already be free
			// of the CR LF terminator that encode appends.
			if(i>=encodeChar.length-2) {
				// Hex-dumping the character's bytes and parsing them back gives its code, so 'A'
				// becomes "41" and then 65.
				inCheckSumArr.add(Long.parseLong(ByteBufUtil.hexDump(hex.getBytes()), 16));
				continue;
			}
			inHexLongArr.add(Long.parseLong(ByteBufUtil.hexDump(hex.getBytes()), 16));
		}
		// 데이터부 decode
		StringBuilder inHexEncodeStr = new StringBuilder();
		List<Long> inHexDecodeLongArr = new ArrayList<Long>();
		for(int i=0; i<inHexLongArr.size();i++) {
			// The +1 undoes the -1 shift that encode applies.
			long longHex = inHexLongArr.get(i) + 1;
			inHexEncodeStr.append((char) longHex);
			inHexDecodeLongArr.add(longHex);
		}

		// 데이터부 checksum
		long hexXor = 0;
		for(int i=0; i<inHexDecodeLongArr.size(); i++){
			long longHex = inHexDecodeLongArr.get(i);
			hexXor = hexXor ^ longHex;
		}
		// toHexString drops leading zeros, so an XOR below 16 gives one digit; the branch below
		// pads it, and "B" matches the checksum "0B".
		String dataToDecodeHexStr = Long.toHexString(hexXor).toUpperCase();


		// checksum부 decode
		String checksumToDecodeHexStr = "";

		for(int i=0; i<inCheckSumArr.size(); i++){
			long checkSumDecode = inCheckSumArr.get(i) + 1;
			checksumToDecodeHexStr = checksumToDecodeHexStr + String.valueOf((char)checkSumDecode);
		}

		if(!dataToDecodeHexStr.equals(checksumToDecodeHexStr)){
			if(dataToDecodeHexStr.length()==1 && checksumToDecodeHexStr.length()==2){
				if(!("0" + dataToDecodeHexStr).equals(checksumToDecodeHexStr)){
					log.error("decode hexcode not match [1] -> data decode hex[{}], checksum decode hex[{}]", dataToDecodeHexStr, checksumToDecodeHexStr);
					return null;
				}
			}else {
				log.error("decode hexcode not match [2] -> data decode hex[{}], checksum decode hex[{}]", dataToDecodeHexStr, checksumToDecodeHexStr);
				return null;
			}
		}

		return inHexEncodeStr.toString();

	}

	public String encode(String msg) {
		char[] encodeChar = msg.toCharArray();
		List<Long> inHexLongArr = new ArrayList<>();
		// 헥사 -> long으로 변환
		for(int i=0; i<encodeChar.length;i++) {
			String hex = String.valueOf(encodeChar[i]);
			inHexLongArr.add(Long.parseLong(ByteBufUtil.hexDump(hex.getBytes()), 16));
		}

		long hexXor = 0;
		for(int i=0; i<inHexLongArr.size(); i++){
			long longHex = inHexLongArr.get(i);
			hexXor = hexXor ^ longHex;
		}

		// The lowercase hex digits are uppercased one by one so that they match decode's
		// toUpperCase comparison.
		char[] checkSumChar = Long.toHexString(hexXor).toCharArray();
		for(int i=0; i<checkSumChar.length;i++){
			String charToStr = String.valueOf(checkSumChar[i]).toUpperCase();
			inHexLongArr.add(Long.parseLong(ByteBufUtil.hexDump(charToStr.getBytes()), 16));
		}
		// 종료 두 글자 추가
		inHexLongArr.add(Long.parseLong("0D", 16));
		inHexLongArr.add(Long.parseLong("0A", 16));

		StringBuilder inHexEncodeStr = new StringBuilder();
		for(int i=0; i<inHexLongArr.size();i++) {
			// Shifts each code down by one, so 'B' (66) is sent as 'A' (65).
			long longHex = inHexLongArr.get(i) - 1;
			inHexEncodeStr.append((char) longHex);
		}

		return inHexEncodeStr.toString();
	}

}
