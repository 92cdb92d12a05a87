/*
 * Holds one employee's id, code and display name, all as strings; they are set only in the
 * constructor and read through getters.
 */
package com.lanretec.managementdashboard.vertical.hrm.lcdashboard.employee;

public class EmployeePOJO {
    private String employeeId;
    private String employeeCode;
    private String employeeName;

    public EmployeePOJO(String employeeId, String employeeCode, String employeeName) {
        this.employeeId = employeeId;
        this.employeeCode = employeeCode;
        this.employeeName = employeeName;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getEmployeeName() {
        return employeeName;
    }
}
