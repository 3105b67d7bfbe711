package com.example.app.huitao.bean;

/**
 * Identifies each of the four main tabs.
 */
public enum MainTabEnum {
    HOME, TAO, TICKET, MINE
}
