/*
 * Holds one odds row as plain fields with paired getters and setters, doing no parsing, checking
 * or conversion, so each value comes back exactly as it was set.
 */
package org.ixtetia.livePlay.entity;

/**
 * One company's odds row: a to f are the six odds values as the server sends them (as text).
 */
public class BallOddSData {

    private String a;
    private String b;
    private String c;
    private String d;
    private String e;
    private String f;
    /**
     * A primitive long, so a row built without setting it reads 0 rather than null, unlike the
     * text fields around it.
     */
    private long company_id;
    private String company_name;
    private String name;
    /**
     * Kept as text like the odds values; nothing here parses, orders or compares it.
     */
    private String change_time;

    public String getA() { return a; }
    public void setA(String a) { this.a = a; }
    public String getB() { return b; }
    public void setB(String b) { this.b = b; }
    public String getC() { return c; }
    public void setC(String c) { this.c = c; }
    public String getD() { return d; }
    public void setD(String d) { this.d = d; }
    public String getE() { return e; }
    public void setE(String e) { this.e = e; }
    public String getF() { return f; }
    public void setF(String f) { this.f = f; }
    public long getCompany_id() { return company_id; }
    public void setCompany_id(long company_id) { this.company_id = company_id; }
    public String getCompany_name() { return company_name; }
    public void setCompany_name(String company_name) { this.company_name = company_name; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getChange_time() { return change_time; }
    public void setChange_time(String change_time) { this.change_time = change_time; }
}
