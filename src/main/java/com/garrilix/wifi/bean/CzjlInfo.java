package com.garrilix.wifi.bean;

/**
 * One withdrawal record; it has the same fields as an earnings record (the amount in yuan).
 */
public class CzjlInfo extends CountInfo {
}
