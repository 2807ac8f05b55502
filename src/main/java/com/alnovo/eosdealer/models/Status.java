/*
 * Lists status labels as String constants in a final class. As compile-time constants they are
 * inlined into callers, so changing a label needs those callers recompiled.
 */
package com.alnovo.eosdealer.models;

public final class Status {

    public static final String NEW = "New";
    public static final String ASSIGNED = "Assigned";
    public static final String IN_PROGRESS = "In Progress";
    public static final String DECLINED = "Declined";
    public static final String PRE_CLOSURE = "Pre Closure";
    public static final String CLOSED = "Closed";
    public static final String OPPORTUNITY_LOST = "Opportunity Lost";
}
