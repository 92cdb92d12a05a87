/*
 * Builds the absolute URLs of the dashboard's web service endpoints from one base domain held by a
 * single, lazily created instance. Callers get the instance from getInstance() and call one method
 * per endpoint. Every method except loginCheck returns a fixed path added to the domain. The paths
 * are grouped by module prefixes such as mm, sd, hrm and lc.
 */
package com.lanretec.managementdashboard.vertical.api;

import android.net.Uri;

public class API {
    /**
     * Holds the one instance, created by the first getInstance() call and returned by every later
     * call.
     */
    private static API api;
    private String DOMAIN = "https://dashboard.example";

    /**
     * Only getInstance() calls this, and only while api is null, so the check throws only if the
     * constructor is reached some other way after the instance exists.
     */
    private API() {
        if (api != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static API getInstance() {
        if (api == null) api = new API();
        return api;
    }

    //Login Check
    public String loginCheck(String userName) {
        return DOMAIN + "/management/login/check" + "?userName=" + Uri.encode(userName);
    }

    //LOGIN
    public String login() {
        return DOMAIN + "/management/ws/login";
    }

    //OVERALL STOCK
    public String overallStockByWarehouseName() {
        return DOMAIN + "/mm/wsDashBoard/findStocksWithWarehouseNames";
    }

    public String overallStockByAge() {
        return DOMAIN + "/mm/wsDashBoard/oveAllStockAge";
    }

    public String overallPO() {
        return DOMAIN + "/mm/wsDashBoard/overAllPos";
    }

    public String topFiveVendorsByOrder() {
        return DOMAIN + "/mm/wsDashBoard/findByOrder";
    }

    public String topFiveVendorsValue() {
        return DOMAIN + "/mm/wsDashBoard/findVendorByValue";
    }

    public String topFiveVendorsByDelivery() {
        return DOMAIN + "/mm/wsDashBoard/topFiveVendorByDelivery";
    }

    public String payments() {
        return DOMAIN + "/mm/wsDashBoard/paymentDashboard";
    }

    //OVERALL TARGET
    public String targetSummary() {
        return DOMAIN + "/sd/ws/getOverAllSalesTargetSummary";
    }

    public String invoiceSummary() {
        return DOMAIN + "/sd/ws/getOverAllInvoiceSummaryData";
    }

    public String overallTargets() {
        return DOMAIN + "/sd/ws/getOverallTargetSales";
    }

    public String invoiceSummaryChart() {
        return DOMAIN + "/sd/ws/getOverallSalesSummary";
    }

    public String bankGuarantee() {
        return DOMAIN + "/sd/ws/getBankGauranteeDetails";
    }

    public String fixedDeposit() {
        return DOMAIN + "/sd/ws/getFixedDepositDetails";
    }

    //OVERALL TMS
    public String overAllTMS() {
        return DOMAIN + "/hrm/ws/getTmsOverAllDashboard";
    }

    //OVERALL LC
    public String overAllLC() {
        return DOMAIN + "/lc/ws/getOverAllLcs";
    }

    public String employeeList() {
        return DOMAIN + "/lc/ws/getAllUsersByOrgId";
    }
}
