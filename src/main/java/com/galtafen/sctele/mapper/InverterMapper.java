/*
 * Inverter queries taking a parameter map: counts and id checks return int, single-inverter
 * lookups return one row as a map, and list queries return rows as maps.
 */
package com.galtafen.sctele.mapper;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface InverterMapper
{
    public int getInverterListCnt(Map<String, Object> inverterMap);

    public List<Map<String, Object>> getInverterList(Map<String, Object> inverterMap);

    public Map<String, Object> getInverterInfo(Map<String, Object> inverterMap);
    
    /**
     * Returns an int rather than a boolean, so callers test the number.
     */
    public int inverterIdCheck(Map<String, Object> inverterMap);
    
    public List<Map<String, Object>> getInverterModelList(Map<String, Object> reqMap);
    
    public Map<String, Object> getInverterEnergy(Map<String, Object> reqMap);
    
    public Map<String, Object> getInverterAccuEnergy(Map<String, Object> reqMap);
    
}
