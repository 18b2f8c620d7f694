/*
 * Three-state flag where off, on and not set carry integer codes 0, 1 and 2.
 */
package com.mibefen.nalplibrary;

public enum TriState 
{
    OFF (0),
    ON (1),
    NOT_SET (2);
    
   private final int value;
   
   private TriState(int value){
      this.value=value;
   }   
   
    public int getValue() { return value; }


}
