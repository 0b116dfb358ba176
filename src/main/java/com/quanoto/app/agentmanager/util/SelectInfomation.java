package com.quanoto.app.agentmanager.util;

/**
 * The building list's filter choice. BuildingFragment only declares a field of this type; nothing
 * creates or reads one, so the class has no members.
 */
public class SelectInfomation {
}
