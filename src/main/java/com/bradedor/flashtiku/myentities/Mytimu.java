/*
 * Plain holder of three strings, timu, jiexi and daan, with a getter and setter for each and no
 * behaviour beyond storing them.
 */
package com.bradedor.flashtiku.myentities;

public class Mytimu {
    private String timu;
    private String jiexi;
    private String daan;

    public String getTimu() {
        return timu;
    }

    public void setTimu(String timu) {
        this.timu = timu;
    }

    public String getJiexi() {
        return jiexi;
    }

    public void setJiexi(String jiexi) {
        this.jiexi = jiexi;
    }

    public String getDaan() {
        return daan;
    }

    public void setDaan(String daan) {
        this.daan = daan;
    }
}
