package cz.quavinor.antelli.compat.service.api.response;

/**
 * One setting of an API service's meta ("settings"); none of its fields is read.
 */
@SuppressWarnings("unused")
public class SettingDef {
}
