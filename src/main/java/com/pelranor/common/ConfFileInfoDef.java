package com.pelranor.common;

import java.util.List;

/** One parsed INI file of PokerConf's cache: its name and its sections in file order. */
public class ConfFileInfoDef {
	public String strFile;
	public List<ConfSecInfoDef> vcConfSecInfoDef;
}
