/*
 * Has no fields or methods, so an instance carries meaning only through its type.
 */
package com.garrilix.wifi.bean;

public class HomeUpdateFloatViewEvent {

}
