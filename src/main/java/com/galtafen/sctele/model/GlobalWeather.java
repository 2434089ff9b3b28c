/*
 * JPA entity mapping one row of T_TRACKER_GROUP_WEATHER per tracker group, holding that group's
 * sunset time, sunrise time and last-update time.
 */
package com.galtafen.sctele.model;

import java.io.Serializable;
import java.util.Date;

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
 * 날씨
 */
@Entity
@Table(name = "T_TRACKER_GROUP_WEATHER")
@IdClass(Weather.ID.class)
@Getter
@Setter
@ToString
public class GlobalWeather {

  @Id
  @Column(name="TRACKER_GROUP_ID")
  private String trackerGroupId;

  @Column(name="SUNSET_DATE")
  private Date sunSetDate;

  @Column(name="SUNRISE_DATE")
  private Date sunRiseDate;

  /**
   * Set to the moment the object is built, so a new row carries an update time even when no caller
   * sets one.
   */
  @Column(name="UPT_DATE")
  private Date uptDate = new Date();

  /**
   * 복합키
   */
  @Data
  public static class ID implements Serializable {
    private static final long serialVersionUID = -456203182256784519L;
    private String trackerGroupId;
  }
}
