package com.pelranor.common;

/** One name = value line of a PokerConf section, both trimmed. */
public class ConfNameInfoDef {
	public String strName;
	public String strValue;
}
