/*
 * JPA entity for T_TRACKER_GROUP_WEATHER_COLLECT that holds one weather report per tracker group
 * for each announced base date and base time. Every measured value is stored as a string in a
 * column named by its short code.
 */
package com.galtafen.sctele.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 기상청 날씨 정보<br/>
 */
@Entity
@Table(name = "T_TRACKER_GROUP_WEATHER_COLLECT")
@IdClass(KmaWeather.ID.class)
@Getter
@Setter
@ToString
public class KmaWeather {
	public static final String TABLE_NAME = "T_TRACKER_GROUP_WEATHER_COLLECT";

	@Id
	@Column(name = "TRACKER_GROUP_ID")
	private String trackerGroupId;
	
	@Id
	@Column(name = "BASE_DATE")
	private String baseDate; // 기준발표일자 
	
	@Id
	@Column(name = "BASE_TIME")
	private String baseTime; // 기준발표시간 

	@Column(name = "LGT")
	private String LGT; // 낙뢰

	@Column(name = "PTY")
	private String PTY; // 강수형태

	@Column(name = "REH")
	private String REH; // 습도

	@Column(name = "RN1")
	private String RN1; // 1시간강수량

	@Column(name = "SKY")
	private String SKY;	// 하늘상태

	@Column(name = "T1H")
	private String T1H; // 기온

	@Column(name = "UUU")
	private String UUU; // 풍속(동서성분)

	@Column(name = "VEC")
	private String VEC; // 풍향

	@Column(name = "VVV")
	private String VVV; // 풍속(남북성분)

	@Column(name = "WSD")
	private String WSD; // 풍속

	/**
	 * 복합키
	 */
	@Data
	public static class ID implements Serializable {
		private static final long serialVersionUID = -2491402939346482045L;
		private String trackerGroupId;
		private String baseDate;
		private String baseTime;
	}
}
