/*
 * A Serializable holder of three strings, filled through setters after the implicit no-argument
 * constructor; each field stays null until set. TicketDetails keeps these in a list, so they must
 * stay serializable for it to serialize.
 */
package com.alnovo.eosdealer.models;

import java.io.Serializable;

public class EscalationMember implements Serializable {
    private String memberName;
    private String memberLevel;
    private String memberContactNumber;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    public String getMemberContactNumber() {
        return memberContactNumber;
    }

    public void setMemberContactNumber(String memberContactNumber) {
        this.memberContactNumber = memberContactNumber;
    }
}
