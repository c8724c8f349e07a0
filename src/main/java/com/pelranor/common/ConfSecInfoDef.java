package com.pelranor.common;

import java.util.List;

/** One [section] of a PokerConf file and its name = value lines in file order. */
public class ConfSecInfoDef {
	public String strSection;
	public List<ConfNameInfoDef> vcConfNameInfo;
}
