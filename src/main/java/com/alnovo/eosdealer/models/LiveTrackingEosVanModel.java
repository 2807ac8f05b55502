/*
 * Groups the values of one tracked record as public String fields with no methods, so callers read
 * and assign them directly. Coordinates, connection, GPS, battery and charging values are all text
 * and must be parsed by whoever needs a number or flag.
 */
package com.alnovo.eosdealer.models;

public class LiveTrackingEosVanModel {

    public String ServiceEngineerId;
    public String ServiceEngineerAlias;
    public String ServiceEngineerContactNumber;
    public String ServiceEngineerName;
    public String ServiceEngineerDeviceAlias;
    public String ServiceEngineerImeiNumber;
    public String ServiceEngineerVanVanId;

    public String VanId;
    public String VanAlias;
    public String VanRegistrationNumber;
    public String VanVanRegisteredAs;
    public String VanCity;
    public String VanState;
    /**
     * The Lattitude spelling here and in the Dealer defaults differs from the Latitude field
     * below, and the pairs are separate values.
     */
    public String VanVanDefaultLattitude;
    public String VanVanDefaultLongitude;

    public String DealerId;
    public String DealerOrganizationId;
    public String DealerDealerName;
    public String DealerCity;
    public String DealerState;
    public String DealerDealerDefaultLattitude;
    public String DealerDealerDefaultLongitude;

    public String OrganizationName;
    public String OrganizationOrganizationRegion;

    public String LogTime;
    public String IsConnected;
    public String Latitude;
    public String Longitude;
    public String GpsStatus;
    public String BatteryStatus;
    public String IsCharging;

}
