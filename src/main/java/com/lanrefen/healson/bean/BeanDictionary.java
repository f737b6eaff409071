/*
 * Carries a status string, an errMsg and an array of codeNo and codeName string pairs.
 */
package com.lanrefen.healson.bean;

public class BeanDictionary {

	public String status;
    public resultClazz[] results;
    public String errMsg;
    
    public class resultClazz {
		
        
        public String codeName;
        public String codeNo;
       
	}
}
