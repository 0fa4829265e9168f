package com.garrilix.yundong.Bean;

/**
 * Has no fields, so the type itself is the whole message.
 */
public class HomeUpdateFloatViewEvent {

}
