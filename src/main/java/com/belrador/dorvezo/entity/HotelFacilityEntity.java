/*
 * Serializable record of one hotel facility. The fixed serialVersionUID keeps saved instances
 * readable as long as the field layout stays compatible.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

public class HotelFacilityEntity implements Serializable {

    private static final long serialVersionUID = 4298747550384527087L;

    public String HotelID;
    public boolean IsAvailable;
    public String Cat;
    public String Facility;
    public String FacilityName;
    public String Icon;
}
