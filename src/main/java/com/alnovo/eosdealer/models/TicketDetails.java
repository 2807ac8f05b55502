/*
 * Carries one record's values as a Serializable set of mostly String fields, reached through
 * getter and setter pairs or, for some, directly as public fields. Nothing is parsed or validated:
 * coordinates, costs, distances, times and flags are all stored as text, so callers convert them.
 * Most fields start null; isDeleted, historyJson, escalationLevelJson, vehicleJson and
 * is_telimaticTicket start as empty strings and escalationMemberArrayList as an empty list.
 * Serializing an instance also serializes the EscalationMember entries of that list, which is why
 * that type is Serializable too.
 */
package com.alnovo.eosdealer.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * There is no declared constructor, so the implicit no-argument one is used and every field is
 * filled afterwards through setters or direct assignment. It is Serializable with no declared
 * serialVersionUID, so the runtime computes one from the class's members; adding, removing or
 * renaming a field changes that value, and data written with the earlier class shape then fails to
 * deserialize.
 */
public class TicketDetails implements Serializable {

    /**
     * ticketId and ticketIdAlias are kept apart; nothing here derives one from the other, so each
     * needs its own setter call.
     */
    private String ticketId;
    private String ticketIdAlias;
    private String description;
    private String assignedTo;
    /**
     * The assigned user's id and the coordinates below are three independent strings; updating the
     * id leaves the old latitude and longitude in place until they are set too.
     */
    private String assignedToUserId;
    private String assignedToUserLatitude;
    private String assignedToUserLongitude;
    private String reportedVia;
    /**
     * Stored as free text; nothing here limits it to the labels in Status, and ticketStatusAlias
     * further down is a separate field that is never synced with it.
     */
    private String ticketStatus;
    private String priority;
    private String customerScore;
    private String createdBy;
    /**
     * creationTime and lastModifiedTime are unparsed text; ordering them needs parsing by the
     * caller, since String comparison follows characters, not time.
     */
    private String creationTime;
    private String lastModifiedBy;
    private String lastModifiedTime;
    private String breakdownLocation;
    /**
     * Only this field name starts with a capital letter; its accessors are still
     * getBreakdownLongitude and setBreakdownLongitude, paired with breakdownLattitude below.
     */
    private String BreakdownLongitude;
    private String breakdownLattitude;
    /**
     * A text flag rather than a boolean, so it can be null, empty or any string; callers decide
     * which values count as true.
     */
    private String isDeclined;
    private String vehicleRegisterNumber;
    private String breakdownLocationLandmark;
    private String routeId;
    /**
     * Starts as an empty string instead of null, so a fresh instance returns "" from getIsDeleted
     * until setIsDeleted is called.
     */
    private String isDeleted = "";
    private String customerContactNo;
    private String routeName;
    /**
     * The users fields form their own group; nothing here copies them from or into assignedTo,
     * assignedToUserId or createdBy.
     */
    private String usersId;
    private String usersAuthEngineId;
    private String usersUserName;
    private String usersDesignation;
    private String usersObjectId;
    private String usersCity;
    private String usersState;
    private String usersRegion;
    private String usersLanguage;
    /**
     * Kept as text only; no TimeZone is built from it here, so creationTime and lastModifiedTime
     * are not adjusted by it.
     */
    private String timezoneInfoDisplayName;
    private String userOrganizationName;
    private String userOrganizationAlias;
    private String userOrganizationCity;
    private String userOrganizationState;
    private String userOrganizationCountry;
    private String userOrganizationRegion;
    /**
     * The six dealerOrVan fields are set one by one and nothing keeps them consistent, so updating
     * only some leaves the others holding earlier values.
     */
    private String dealerOrVanId;
    private String dealerOrVanName;
    private String dealerOrVanDefaultLattitude;
    private String dealerOrVanDefaultLongitude;
    private String dealerOrVanCity;
    private String dealerOrVanState;
    private String ticketStatusAlias;
    /**
     * Held as a string like the other amounts, so adding or comparing costs needs parsing first.
     */
    private String repairCost;
    private String jobCompleteResponseTime;

    /**
     * defaultCol2 and defaultCol3 carry no logic here; whatever is stored is returned unchanged.
     */
    private String defaultCol2;
    private String defaultCol3;
    private String token;
    private String openCloseStatus;
    /**
     * Separate from dealerContactNumber1 and customerContactNo; none of these numbers is copied
     * into another.
     */
    private String dealerOrServiceEnggContactNumber;
    private String opportunityLossReason;
    /**
     * estimatedDistance, actualDistance and kmCovered are three separate strings; none is computed
     * from another here.
     */
    private String estimatedDistance;
    /**
     * dealerdealer_name, dealerContactNumber1, dealerCity, dealerState and dealerId form a second
     * set of dealer values beside the dealerOrVan fields, and the two sets are not linked.
     */
    private String dealerdealer_name;
    private String dealerContactNumber1;
    private String dealerCity;
    private String dealerState;
    private String vehicle_tagging;
    private String dealerId;
    /**
     * The accessors getwM_Name and setwM_Name keep this field's lowercase first letter exactly.
     */
    private String wM_Name;
    private String vehicleNumberPlate;

    /**
     * These accessors appear before the fields they use, which are declared further down; Java
     * resolves fields across the whole class body, so the order has no effect.
     */
    public String getDevice_Alias() {
        return device_Alias;
    }

    public void setDevice_Alias(String device_Alias) {
        this.device_Alias = device_Alias;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getDriver_contact_number() {
        return driver_contact_number;
    }

    public void setDriver_contact_number(String driver_contact_number) {
        this.driver_contact_number = driver_contact_number;
    }

    private String device_Alias;
    private String driver_name;
    private String driver_contact_number;


    /**
     * The vehical_ spelling carries into the accessor names, so callers must use it as written.
     */
    private String vehical_owner_name;
    private String vehical_owner_contact_number;
    private String vehical_owner_location;

    private String kmCovered;
    private String actualDistance;
    private String chassisNo;
    /**
     * Submission time for the estimate below; the two are set independently and neither is checked
     * against creationTime.
     */
    private String estimatedTimeForJobCompletionSubmitTime;

    private String estimatedTimeForJobCompletion;
    /**
     * totalTicketLifecycleTimeSla and defaultSlaTime are both stored as text; nothing here
     * compares them or sets slaMissedReason from them.
     */
    private String totalTicketLifecycleTimeSla;
    private String defaultSlaTime;
    private String slaMissedReason;
    private String suggestionComment;

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * object; once null has been set, it returns null.
     */
    public ArrayList<EscalationMember> getEscalationMemberArrayList() {
        return escalationMemberArrayList;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show through this
     * object, and passing null replaces the default empty list.
     */
    public void setEscalationMemberArrayList(ArrayList<EscalationMember> escalationMemberArrayList) {
        this.escalationMemberArrayList = escalationMemberArrayList;
    }

    /**
     * Public and initialised to an empty list, so it can be read or replaced without the
     * accessors, and both routes see the same reference.
     */
    public ArrayList<EscalationMember> escalationMemberArrayList=new ArrayList<>();

    /**
     * Returns "" rather than null for a new instance; nothing here parses or checks the JSON text.
     */
    public String getHistoryJson() {
        return historyJson;
    }

    public void setHistoryJson(String historyJson) {
        this.historyJson = historyJson;
    }

    public String getEscalationLevelJson() {
        return escalationLevelJson;
    }

    public void setEscalationLevelJson(String escalationLevelJson) {
        this.escalationLevelJson = escalationLevelJson;
    }

    public String getVehicleJson() {
        return vehicleJson;
    }

    public void setVehicleJson(String vehicleJson) {
        this.vehicleJson = vehicleJson;
    }

    /**
     * Because these three start as empty strings, a caller can test isEmpty() without a null check
     * unless a setter has stored null.
     */
    private String historyJson="";
    private String escalationLevelJson="";
    private String vehicleJson="";


    /**
     * Four vehicle fields set individually; vehicleType and vehicleType2 are distinct values with
     * no relation enforced here.
     */
    private String vehicleModelNumber;
    private String vehicleInstallationDate;
    private String vehicleType;
    private String vehicleType2;


    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }
    public String getVehicleModelNumber() {
        return vehicleModelNumber;
    }

    public void setVehicleModelNumber(String vehicleModelNumber) {
        this.vehicleModelNumber = vehicleModelNumber;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getVehicleInstallationDate() {
        return vehicleInstallationDate;
    }

    public void setVehicleInstallationDate(String vehicleInstallationDate) {
        this.vehicleInstallationDate = vehicleInstallationDate;
    }

    public String getVehicleType2() {
        return vehicleType2;
    }

    public void setVehicleType2(String vehicleType2) {
        this.vehicleType2 = vehicleType2;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getTicketIdAlias() {
        return ticketIdAlias;
    }

    public void setTicketIdAlias(String ticketIdAlias) {
        this.ticketIdAlias = ticketIdAlias;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public String getReportedVia() {
        return reportedVia;
    }

    public void setReportedVia(String reportedVia) {
        this.reportedVia = reportedVia;
    }

    public String getTicketStatus() {
        return ticketStatus;
    }

    public void setTicketStatus(String ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getCustomerScore() {
        return customerScore;
    }

    public void setCustomerScore(String customerScore) {
        this.customerScore = customerScore;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public String getBreakdownLocation() {
        return breakdownLocation;
    }

    public void setBreakdownLocation(String breakdownLocation) {
        this.breakdownLocation = breakdownLocation;
    }

    public String getBreakdownLongitude() {
        return BreakdownLongitude;
    }

    /**
     * Assigns without this. because the parameter name differs from the field in letter case, so
     * one does not shadow the other.
     */
    public void setBreakdownLongitude(String breakdownLongitude) {
        BreakdownLongitude = breakdownLongitude;
    }

    /**
     * Note the Lattitude spelling, unlike Latitude in the assigned user accessors.
     */
    public String getBreakdownLattitude() {
        return breakdownLattitude;
    }

    public void setBreakdownLattitude(String breakdownLattitude) {
        this.breakdownLattitude = breakdownLattitude;
    }

    public String getAssignedToUserId() {
        return assignedToUserId;
    }

    public void setAssignedToUserId(String assignedToUserId) {
        this.assignedToUserId = assignedToUserId;
    }

    public String getAssignedToUserLatitude() {
        return assignedToUserLatitude;
    }

    public void setAssignedToUserLatitude(String assignedToUserLatitude) {
        this.assignedToUserLatitude = assignedToUserLatitude;
    }

    public String getAssignedToUserLongitude() {
        return assignedToUserLongitude;
    }

    public void setAssignedToUserLongitude(String assignedToUserLongitude) {
        this.assignedToUserLongitude = assignedToUserLongitude;
    }

    /**
     * May return null until set, since this field has no default, unlike isDeleted.
     */
    public String getIsDeclined() {
        return isDeclined;
    }

    public void setIsDeclined(String isDeclined) {
        this.isDeclined = isDeclined;
    }

    /**
     * Returns the raw stored text; no unit or format is applied or checked.
     */
    public String getEstimatedTimeForJobCompletion() {
        return estimatedTimeForJobCompletion;
    }

    public void setEstimatedTimeForJobCompletion(String estimatedTimeForJobCompletion) {
        this.estimatedTimeForJobCompletion = estimatedTimeForJobCompletion;
    }

    public String getTotalTicketLifecycleTimeSla() {
        return totalTicketLifecycleTimeSla;
    }

    public void setTotalTicketLifecycleTimeSla(String totalTicketLifecycleTimeSla) {
        this.totalTicketLifecycleTimeSla = totalTicketLifecycleTimeSla;
    }

    public String getEstimatedTimeForJobCompletionSubmitTime() {
        return estimatedTimeForJobCompletionSubmitTime;
    }

    public void setEstimatedTimeForJobCompletionSubmitTime(String estimatedTimeForJobCompletionSubmitTime) {
        this.estimatedTimeForJobCompletionSubmitTime = estimatedTimeForJobCompletionSubmitTime;
    }

    /**
     * vehicleRegisterNumber and vehicleNumberPlate are separate fields; setting one does not fill
     * the other.
     */
    public String getVehicleRegisterNumber() {
        return vehicleRegisterNumber;
    }

    public void setVehicleRegisterNumber(String vehicleRegisterNumber) {
        this.vehicleRegisterNumber = vehicleRegisterNumber;
    }

    public String getBreakdownLocationLandmark() {
        return breakdownLocationLandmark;
    }

    public void setBreakdownLocationLandmark(String breakdownLocationLandmark) {
        this.breakdownLocationLandmark = breakdownLocationLandmark;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getCustomerContactNo() {
        return customerContactNo;
    }

    public void setCustomerContactNo(String customerContactNo) {
        this.customerContactNo = customerContactNo;
    }

    public String getUsersId() {
        return usersId;
    }

    public void setUsersId(String usersId) {
        this.usersId = usersId;
    }

    public String getUsersAuthEngineId() {
        return usersAuthEngineId;
    }

    public void setUsersAuthEngineId(String usersAuthEngineId) {
        this.usersAuthEngineId = usersAuthEngineId;
    }

    public String getUsersUserName() {
        return usersUserName;
    }

    public void setUsersUserName(String usersUserName) {
        this.usersUserName = usersUserName;
    }

    public String getUsersDesignation() {
        return usersDesignation;
    }

    public void setUsersDesignation(String usersDesignation) {
        this.usersDesignation = usersDesignation;
    }

    public String getUsersObjectId() {
        return usersObjectId;
    }

    public void setUsersObjectId(String usersObjectId) {
        this.usersObjectId = usersObjectId;
    }

    public String getUsersCity() {
        return usersCity;
    }

    public void setUsersCity(String usersCity) {
        this.usersCity = usersCity;
    }

    public String getUsersState() {
        return usersState;
    }

    public void setUsersState(String usersState) {
        this.usersState = usersState;
    }

    public String getUsersRegion() {
        return usersRegion;
    }

    public void setUsersRegion(String usersRegion) {
        this.usersRegion = usersRegion;
    }

    public String getUsersLanguage() {
        return usersLanguage;
    }

    public void setUsersLanguage(String usersLanguage) {
        this.usersLanguage = usersLanguage;
    }

    public String getTimezoneInfoDisplayName() {
        return timezoneInfoDisplayName;
    }

    public void setTimezoneInfoDisplayName(String timezoneInfoDisplayName) {
        this.timezoneInfoDisplayName = timezoneInfoDisplayName;
    }

    public String getUserOrganizationName() {
        return userOrganizationName;
    }

    public void setUserOrganizationName(String userOrganizationName) {
        this.userOrganizationName = userOrganizationName;
    }

    public String getUserOrganizationAlias() {
        return userOrganizationAlias;
    }

    public void setUserOrganizationAlias(String userOrganizationAlias) {
        this.userOrganizationAlias = userOrganizationAlias;
    }

    public String getUserOrganizationCity() {
        return userOrganizationCity;
    }

    public void setUserOrganizationCity(String userOrganizationCity) {
        this.userOrganizationCity = userOrganizationCity;
    }

    public String getUserOrganizationState() {
        return userOrganizationState;
    }

    public void setUserOrganizationState(String userOrganizationState) {
        this.userOrganizationState = userOrganizationState;
    }

    public String getUserOrganizationCountry() {
        return userOrganizationCountry;
    }

    public void setUserOrganizationCountry(String userOrganizationCountry) {
        this.userOrganizationCountry = userOrganizationCountry;
    }

    public String getUserOrganizationRegion() {
        return userOrganizationRegion;
    }

    public void setUserOrganizationRegion(String userOrganizationRegion) {
        this.userOrganizationRegion = userOrganizationRegion;
    }

    public String getDealerOrVanId() {
        return dealerOrVanId;
    }

    public void setDealerOrVanId(String dealerOrVanId) {
        this.dealerOrVanId = dealerOrVanId;
    }

    public String getDealerOrVanName() {
        return dealerOrVanName;
    }

    public void setDealerOrVanName(String dealerOrVanName) {
        this.dealerOrVanName = dealerOrVanName;
    }

    public String getDealerOrVanDefaultLattitude() {
        return dealerOrVanDefaultLattitude;
    }

    public void setDealerOrVanDefaultLattitude(String dealerOrVanDefaultLattitude) {
        this.dealerOrVanDefaultLattitude = dealerOrVanDefaultLattitude;
    }

    public String getDealerOrVanDefaultLongitude() {
        return dealerOrVanDefaultLongitude;
    }

    public void setDealerOrVanDefaultLongitude(String dealerOrVanDefaultLongitude) {
        this.dealerOrVanDefaultLongitude = dealerOrVanDefaultLongitude;
    }

    public String getDealerOrVanCity() {
        return dealerOrVanCity;
    }

    public void setDealerOrVanCity(String dealerOrVanCity) {
        this.dealerOrVanCity = dealerOrVanCity;
    }

    public String getDealerOrVanState() {
        return dealerOrVanState;
    }

    public void setDealerOrVanState(String dealerOrVanState) {
        this.dealerOrVanState = dealerOrVanState;
    }

    public String getTicketStatusAlias() {
        return ticketStatusAlias;
    }

    public void setTicketStatusAlias(String ticketStatusAlias) {
        this.ticketStatusAlias = ticketStatusAlias;
    }

    public String getRepairCost() {
        return repairCost;
    }

    public void setRepairCost(String repairCost) {
        this.repairCost = repairCost;
    }

    public String getDefaultSlaTime() {
        return defaultSlaTime;
    }

    public void setDefaultSlaTime(String defaultSlaTime) {
        this.defaultSlaTime = defaultSlaTime;
    }

    public String getSlaMissedReason() {
        return slaMissedReason;
    }

    public void setSlaMissedReason(String slaMissedReason) {
        this.slaMissedReason = slaMissedReason;
    }

    public String getSuggestionComment() {
        return suggestionComment;
    }

    public void setSuggestionComment(String suggestionComment) {
        this.suggestionComment = suggestionComment;
    }

    public String getJobCompleteResponseTime() {
        return jobCompleteResponseTime;
    }

    public void setJobCompleteResponseTime(String jobCompleteResponseTime) {
        this.jobCompleteResponseTime = jobCompleteResponseTime;
    }

    public String getDefaultCol2() {
        return defaultCol2;
    }

    public void setDefaultCol2(String defaultCol2) {
        this.defaultCol2 = defaultCol2;
    }

    public String getDefaultCol3() {
        return defaultCol3;
    }

    public void setDefaultCol3(String defaultCol3) {
        this.defaultCol3 = defaultCol3;
    }

    /**
     * Stored and returned as given; this class does nothing else with it.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Another status string, independent of ticketStatus and ticketStatusAlias; changing one does
     * not affect the others.
     */
    public String getOpenCloseStatus() {
        return openCloseStatus;
    }

    public void setOpenCloseStatus(String openCloseStatus) {
        this.openCloseStatus = openCloseStatus;
    }

    public String getDealerOrServiceEnggContactNumber() {
        return dealerOrServiceEnggContactNumber;
    }

    public void setDealerOrServiceEnggContactNumber(String dealerOrServiceEnggContactNumber) {
        this.dealerOrServiceEnggContactNumber = dealerOrServiceEnggContactNumber;
    }

    /**
     * Stored independently of ticketStatus; nothing here requires it to be set when the status
     * equals Status.OPPORTUNITY_LOST.
     */
    public String getOpportunityLossReason() {
        return opportunityLossReason;
    }

    public void setOpportunityLossReason(String opportunityLossReason) {
        this.opportunityLossReason = opportunityLossReason;
    }

    public String getEstimatedDistance() {
        return estimatedDistance;
    }

    public void setEstimatedDistance(String estimatedDistance) {
        this.estimatedDistance = estimatedDistance;
    }

    /**
     * The accessor keeps the field's dealerdealer_name spelling.
     */
    public String getDealerdealer_name() {
        return dealerdealer_name;
    }

    public void setDealerdealer_name(String dealerdealer_name) {
        this.dealerdealer_name = dealerdealer_name;
    }

    public String getDealerContactNumber1() {
        return dealerContactNumber1;
    }

    public void setDealerContactNumber1(String dealerContactNumber1) {
        this.dealerContactNumber1 = dealerContactNumber1;
    }

    public String getDealerCity() {
        return dealerCity;
    }

    public void setDealerCity(String dealerCity) {
        this.dealerCity = dealerCity;
    }

    public String getDealerState() {
        return dealerState;
    }

    public void setDealerState(String dealerState) {
        this.dealerState = dealerState;
    }

    /**
     * Kept as text, separate from vehicleRegisterNumber and vehicleNumberPlate; no format is
     * checked.
     */
    public String getChassisNo() {
        return chassisNo;
    }

    public void setChassisNo(String chassisNo) {
        this.chassisNo = chassisNo;
    }

    public String getKmCovered() {
        return kmCovered;
    }

    public void setKmCovered(String kmCovered) {
        this.kmCovered = kmCovered;
    }

    public String getActualDistance() {
        return actualDistance;
    }

    public void setActualDistance(String actualDistance) {
        this.actualDistance = actualDistance;
    }

    public String getwM_Name() {
        return wM_Name;
    }

    public void setwM_Name(String wM_Name) {
        this.wM_Name = wM_Name;
    }

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    /**
     * Text value with no format defined here; it starts null.
     */
    public String getVehicle_tagging() {
        return vehicle_tagging;
    }

    public void setVehicle_tagging(String vehicle_tagging) {
        this.vehicle_tagging = vehicle_tagging;
    }

    public String getVehical_owner_name() {
        return vehical_owner_name;
    }

    public void setVehical_owner_name(String vehical_owner_name) {
        this.vehical_owner_name = vehical_owner_name;
    }

    public String getVehical_owner_contact_number() {
        return vehical_owner_contact_number;
    }

    public void setVehical_owner_contact_number(String vehical_owner_contact_number) {
        this.vehical_owner_contact_number = vehical_owner_contact_number;
    }

    public String getVehical_owner_location() {
        return vehical_owner_location;
    }

    public void setVehical_owner_location(String vehical_owner_location) {
        this.vehical_owner_location = vehical_owner_location;
    }

    public String getVehicleNumberPlate() {
        return vehicleNumberPlate;
    }

    public void setVehicleNumberPlate(String vehicleNumberPlate) {
        this.vehicleNumberPlate = vehicleNumberPlate;
    }

    /**
     * routeName and routeId are set separately and are not checked against each other or against
     * routeJson.
     */
    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    /**
     * A public field that also has accessors; both routes change the same value, which starts as
     * an empty string rather than null.
     */
    public String is_telimaticTicket = "";

    public String getIs_telimaticTicket() {
        return is_telimaticTicket;
    }

    public void setIs_telimaticTicket(String is_telimaticTicket) {
        this.is_telimaticTicket = is_telimaticTicket;
    }

    /**
     * These JSON strings have no accessors, so code reads and writes them directly; unlike
     * historyJson, escalationLevelJson and vehicleJson, they start null.
     */
    public String ticketBasicDetailJson;
    public String ticketFullDetailJson;

    /**
     * Nothing ties ticketHistoryJson to historyJson, ticketEscalationJson to escalationLevelJson,
     * or ticketVehicalDetailJson to vehicleJson; each pair is stored separately and can disagree.
     */
    public String ticketOwnerDetailJson;
    public String ticketDriverDetailJson;
    public String ticketEscalationJson;
    public String ticketVehicalDetailJson;
    public String ticketHistoryJson;
    /**
     * Stored as raw text; this class does no parsing or validation and has no link to the vehicle
     * fields above.
     */
    public String ticketProductVarientJson;
    /**
     * routeJson, like the fields above it, is public, unparsed and null until assigned.
     */
    public String routeJson;

}
