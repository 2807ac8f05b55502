package com.alnovo.eosdealer.models;

/**
 * This class will store all web service method id's this will make code readable
 * and avoid confusion of using multiple method ID's
 *
 */
public final class WebService {

    /**
     * String key, unlike the int method ids below; the ids tell callers which request a response
     * belongs to.
     */
    public static final String ACCESS_KEY = "API";

    /**
     * TOKEN is used to populate token from server side this will [LOGIN VALIDATION ACCESS TOKEN POPULATION]
     */
    public static final int TOKEN = 0;

    /**
     * AUTHORIZATION is used to validate user from server side online [LOGIN VALIDATION]
     */
    public static final int AUTHORIZATION = 1;

    /**
     * PIN_NUMBER is used to update user PIN number on server
     */
    public static final int PIN_NUMBER = 2;

    /**
     * DASHBOARD is used to populate user Dashboard entries [DASHBOARD STATUS]
     */
    public static final int DASHBOARD = 3;

    /**
     * ROUTE_MAP Is Used to populate user tickets from server loading tickets data on map with route paths [ROUTE MAP ACTIVITY LOAD]
     */
    public static final int ROUTE_MAP = 4;

    /**
     * CLOSED_TICKETS Is Used to populate user closed ticket activities [CLOSED TICKET ACTIVITY LOAD & CLOSED TICKET DETAIL ACTIVITY LOAD]
     */
    public static final int CLOSED_TICKETS = 3;

    /**
     * LIVE_TRACKING Is Used to populate user tickets from server loading tickets data on map with route paths
     */
    public static final int LIVE_TRACKING = 4;

    /**
     * TICKET_ACTIVITY Is Used to load tickets state activities [TICKET ACTIVITY ACTIVITY LOAD set state action performed]
     */
    public static final int TICKET_ACTIVITY = 5;

    /**
     * ACTIVITY_HISTORY Is Used to load tickets state activities [ACTIVITY HISTORY ACTIVITY LOAD]
     */
    public static final int ACTIVITY_HISTORY = 6;

    /**
     * TICKET_DETAILS Is Used to load tickets details activities [TICKET DETAIL ACTIVITY LOAD]
     */
    public static final int TICKET_DETAILS = 7;

    /**
     * DRIVER_DETAILS Is Used to load driver details [TICKET DETAIL ACTIVITY LOAD]
     */
    public static final int DRIVER_DETAILS = 8;

    /**
     * OWNER_DETAILS Is Used to load owner details [TICKET DETAIL ACTIVITY LOAD]
     */
    public static final int OWNER_DETAILS = 9;

    /**
     * This is being used to get vehicle details from primary key loaded at ticket submission
     */
    public static final int VEHICLE_DETAILS = 10;

    /**
     * This is being used to get vehicle details from primary key loaded at ticket submission for product category varient
     */
    public static final int VEHICLE_PRODUCT_VARIENT = 11;

    /**
     * This is being used to GET Escalation data from server and populate spinner for selection.
     */
    public static final int ESCALATION_API = 12;

    /**
     * This is being used to load route data from server.
     */
    public static final int ROUTE_API = 13;

    /**
     * This is being used to update a ticket on server.
     */
    public static final int UPDATE_TICKET_API = 14;

    /**
     * This is being used to load total OPEN TICKET COUNT API.
     */
    public static final int TOTAL_TICKET_COUNTS_OPEN_API = 15;

    /**
     * This is being used to load total CLOSED TICKET COUNT API.
     */
    public static final int TOTAL_TICKET_COUNTS_CLOSED_API = 16;

    /**
     * This is being used to load total SINGLE WINDOW COUNT API.
     */
    public static final int TOTAL_SINGLE_WINDOW_API = 17;

    /**
     * This is being used to load total OPEN TICKET COUNT API for Telimatic fence type.
     */
    public static final int TOTAL_TICKET_COUNTS_OPEN_API_TELIMATIC = 18;

    /**
     * This is being used to load total CLOSED TICKET COUNT API for Telimatic fence type.
     */
    public static final int TOTAL_TICKET_COUNTS_CLOSED_API_TELIMATIC = 19;

    /**
     * This is being used to check app update available from server.
     */
    public static final int APP_VERSION_UPDATE = 20;
}
