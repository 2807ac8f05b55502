/*
 * Plain holder of three public fields; is_selected starts false, the strings null.
 */
package com.alnovo.eosdealer.models;

public class TicketStatusModel {
    public String status_id;
    public String status_text;
    public boolean is_selected;
}
