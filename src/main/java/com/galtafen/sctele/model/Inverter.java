/*
 * JPA entity for T_INVERTER that describes one inverter within a tracker group, keyed by the pair
 * of group ID and inverter ID. It holds the inverter's rated capacity, accumulated energy,
 * builder, manager, owner and install details, plus registration and update times. The nested ID
 * class carries the same two key fields so JPA can find a row by its composite key.
 */
package com.galtafen.sctele.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import org.springframework.format.annotation.DateTimeFormat;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 인버터
 */
@Entity
@Table(name = "T_INVERTER")
@IdClass(Inverter.ID.class)
@Getter
@Setter
@ToString
public class Inverter implements Serializable {
	private static final long serialVersionUID = -5852089893843845703L;

	public static final String TABLE_NAME = "T_INVERTER";

  /**인버터 ID*/
  @Id
  @Column(name="INVERTER_ID")
  private String inverterId; // 인버터 ID 001

  /**발전소 ID*/
  @Id
  @Column(name="TRACKER_GROUP_ID")
  private String trackerGroupId; // 발전소 ID

  /**인버터이름*/
  @Column(name="INVERTER_NAME")
  private String inverterName; // 인버터명

  /**용량*/
  @Column(name="CAPACITY")
  private float capacity; // 용량

  /** 누적 생산량 */
  @Column(name="ACCU_ENERGY")
  private float accuEnergy;

  /**시공업체*/
  @Column(name="BUILDER")
  private String builder; // 시공업체

  /**검수일*/
  @Column(name="COMPLETION_DATE")
  @DateTimeFormat(pattern = "yyyy-MM-dd")
  private Date completionDate;

  /**관리업체*/
  @Column(name="MANAGER")
  private String manager; // 관리업체

  /**발전소소유자*/
  @Column(name="OWNER")
  private String owner; // 발전소소유자

  /**연락처*/
  @Column(name="PHONE")
  private String phone; // 연락처

  /**설치년월일*/
  @Column(name="INSTALL_DATE")
  @DateTimeFormat(pattern = "yyyy-MM-dd")
  private Date installDate; // 설치년월일

  /**이력*/
  @Column(name="HISTORY")
  private String history; // 이력

  /** 등록일 */
  @Column(name="REG_DATE")
  private Date regDate = new Date(); // 등록일

  /** 수정일 */
  @Column(name="UPT_DATE")
  private Date uptDate = new Date(); // 수정일

  /**
   * 복합키
   */
  @Data
  @NoArgsConstructor
  @AllArgsConstructor
  public static class ID implements Serializable {
	  private static final long serialVersionUID = -3110412621972743908L;
    
    private String trackerGroupId;
    private String inverterId;
  }
}
