/*
 * Holds one wax service offering as plain public fields, together with its list of priced
 * sub-types; each sub-type can carry an extra detail record. An instance is filled either field by
 * field after the empty constructor or through the eight-argument constructor. The toString
 * methods print the descriptive fields for logging.
 */
package com.galmelio.carwash.entity;

import java.util.ArrayList;

public class WaxServiceEntity {

	public  String name;
	public  String desc;
    public  String needTime;
    public  String descUrl;
    public  String eta;
    public  int sortIndex;
    public  String imageUrl;
    public  String code;
    public  int serviceId;
    public  ArrayList<WaxType> subTypes;
    
    public WaxServiceEntity()
    {
    	
    }
    
    /**
     * Sets eight fields in parameter order, where s is sortIndex and s2 is subTypes. code and
     * serviceId are not parameters, so they stay null and 0 until they are assigned directly.
     */
    public WaxServiceEntity(String n, String d, String t, String du, String e, int  s, String i, ArrayList<WaxType> s2)
    {
    	name = n;
    	desc = d;
        needTime = t;
        descUrl = du;
        eta = e;
        sortIndex = s;
        imageUrl = i;
        subTypes = s2;
    }
    
    @Override
    public String toString() {
        // sortIndex, imageUrl, code and serviceId are left out. Each sub-type prints through
        // WaxType.toString inside the list's own toString.
        return "WaxServiceEntity [name=" + name + ", desc=" + desc + ", need_time=" + needTime + ", descurl=" + descUrl + ", eta=" + eta + ", sub=" + subTypes + "]";
    }
    
    public static class WaxType
    {
        public int id;
        public String priceDesc;
        public String levelDesc;
        public String price;
        public int levelCode;
        public WaxTypeExtra detail;
        
        public WaxType(int id, String p, String ld, String ep, int lc, WaxTypeExtra dd)
        {
            this.id = id;
            this.priceDesc = p;
            this.levelDesc = ld;
            this.price = ep;
            this.levelCode = lc;
            this.detail = dd;
        }
        
        @Override
        public String toString() {
            // levelCode and detail are not printed.
            return "WaxType [id=" + id + ", price_desc=" + priceDesc + ", level_desc=" + levelDesc + ", price=" + price + "]";
        }
    }
    
    public static class WaxTypeExtra
    {
    	public int id;
    	public int duration;
    	public int sort;
    	public String title;
    }
    

}
