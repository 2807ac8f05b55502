package com.alnovo.eosdealer.models;

import java.io.Serializable;

/**
 * Serializable so an instance can ride inside a TicketDetails that is serialized; any new field
 * must be serializable too.
 */
public class EscalationMember implements Serializable {
    private String memberName;
    private String memberLavel;
    private String memberContactNumber;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    /**
     * The accessor names carry the field spelling "Lavel"; renaming them breaks every caller that
     * uses these names.
     */
    public String getMemberLavel() {
        return memberLavel;
    }

    public void setMemberLavel(String memberLavel) {
        this.memberLavel = memberLavel;
    }

    public String getMemberContactNumber() {
        return memberContactNumber;
    }

    public void setMemberContactNumber(String memberContactNumber) {
        this.memberContactNumber = memberContactNumber;
    }
}
