/*
 * Reads INI-style text files, with `[section]` headers, `name = value` lines and `#` comment
 * lines, either from a file path or from the app's assets. GetConfFileInfo parses a whole file
 * into a list of sections, each holding its name/value pairs, and keeps the result in a static
 * cache. The int, float and string getters, plus the section accessors, all go through
 * GetConfFileInfo and then search the parsed data. Cached entries stay until ClearConfInfo or
 * ClearAllConfInfo removes them, so the next lookup after a clear reads the file again.
 */
package com.pelranor.common;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PokerConf 
{
	/**
	 * Cache of parsed files, one entry per file name compared case-insensitively. An entry is
	 * added only after a whole file parses, so a failed load is not cached and every later call
	 * retries it. Lookups match on the name alone, so a file loaded from assets is also returned
	 * for a plain path lookup with the same name, and the reverse.
	 */
	public static List<ConfFileInfoDef> m_vcConfFileInfoDef = new ArrayList<ConfFileInfoDef>();
	
	//read int value
	public static int GetValueInt(String strName,String strFile)
	{
		return GetValueInt(strName,strFile,null,"0");
	}
	public static int GetValueInt(String strName,String strFile,String strSection)
	{
		return GetValueInt(strName,strFile,strSection,"0");
	}
	/**
	 * An empty value gives 0 instead of letting parseInt throw. Any other non-numeric text throws
	 * NumberFormatException. For example, "count = 12" gives 12 and "count =" gives 0.
	 */
	public static int GetValueInt(String strName,String strFile,String strSection,String strDefault)
	{
		String strValueStr = GetValueStr(strName,strFile,strSection,strDefault);
		if (strValueStr.length() == 0)
		{
			return 0;
		}
		else
		{
			return Integer.parseInt(strValueStr);
		}
	}
	
	public static int AssetsGetValueInt(Context context,String strName,String strFile)
	{
		return AssetsGetValueInt(context,strName,strFile,null,"0");
	}
	public static int AssetsGetValueInt(Context context,String strName,String strFile,String strSection)
	{
		return AssetsGetValueInt(context,strName,strFile,strSection,"0");
	}
	public static int AssetsGetValueInt(Context context,String strName,String strFile,String strSection,String strDefault)
	{
		String strValueStr = AssetsGetValueStr(context,strName,strFile,strSection,strDefault);
		if (strValueStr.length() == 0)
		{
			return 0;
		}
		else
		{
			return Integer.parseInt(strValueStr);
		}
	}

	//read float value
	public static float GetValueFloat(String strName,String strFile)
	{
		return GetValueFloat(strName,strFile,null,"0");
	}
	public static float GetValueFloat(String strName,String strFile,String strSection)
	{
		return GetValueFloat(strName,strFile,strSection,"0");
	}
	/**
	 * Uses the same rule as the int getter: an empty value gives 0f, and text that isn't a number
	 * throws NumberFormatException.
	 */
	public static float GetValueFloat(String strName,String strFile,String strSection,String strDefault)
	{
		String strValueStr = GetValueStr(strName,strFile,strSection,strDefault);
		if (strValueStr.length() == 0)
		{
			return 0f;
		}
		else
		{
			return Float.parseFloat(strValueStr);
		}
	}
	
	public static float AssetsGetValueFloat(Context context,String strName,String strFile)
	{
		return AssetsGetValueFloat(context,strName,strFile,null,"0");
	}
	public static float AssetsGetValueFloat(Context context,String strName,String strFile,String strSection)
	{
		return AssetsGetValueFloat(context,strName,strFile,strSection,"0");
	}
	public static float AssetsGetValueFloat(Context context,String strName,String strFile,String strSection,String strDefault)
	{
		String strValueStr = AssetsGetValueStr(context,strName,strFile,strSection,strDefault);
		if (strValueStr.length() == 0)
		{
			return 0f;
		}
		else
		{
			return Float.parseFloat(strValueStr);
		}
	}
	
	//read string value
	public static String GetValueStr(String strName,String strFile)
	{
		return GetValueStr(strName,strFile,null,"");
	}
	public static String GetValueStr(String strName,String strFile,String strSection)
	{
		return GetValueStr(strName,strFile,strSection,"");
	}
	public static String GetValueStr(String strName,String strFile,String strSection,String strDefault)
	{
		// A null context selects the file-system path. A null result means the file is missing,
		// unreadable or rejected by the parser, and the caller's default is returned.
		ConfFileInfoDef ConfFileInfo = GetConfFileInfo(strFile,null);
		if (ConfFileInfo == null)
		{
			return strDefault;
		}
		
		return GetValueStrFromConfFileInfo(ConfFileInfo,strName,strSection,strDefault);
	}

	public static String AssetsGetValueStr(Context context,String strName,String strFile)
	{
		return AssetsGetValueStr(context,strName,strFile,null,"");
	}
	public static String AssetsGetValueStr(Context context,String strName,String strFile,String strSection)
	{
		return AssetsGetValueStr(context,strName,strFile,strSection,"");
	}
	public static String AssetsGetValueStr(Context context,String strName,String strFile,String strSection,String strDefault)
	{
		ConfFileInfoDef ConfFileInfo = GetConfFileInfo(strFile,context);
		if (ConfFileInfo == null)
		{
			return strDefault;
		}
		
		return GetValueStrFromConfFileInfo(ConfFileInfo,strName,strSection,strDefault);
	}
	
	/**
	 * Sections are scanned in file order, and both section and name are compared ignoring case. If
	 * strSection is null or empty, every section is searched and the first match wins. For
	 * example, with "[a] x=1" and "[b] x=2", a null section gives "1" and section "B" gives "2".
	 * If a name repeats within a section, the first value wins.
	 */
	public static String GetValueStrFromConfFileInfo(ConfFileInfoDef ConfFileInfo,String strName,String strSection,String strDefault)
	{
		for (int i=0;i < ConfFileInfo.vcConfSecInfoDef.size();i++)
		{
			if ((strSection != null) && (strSection.length() > 0))
			{
				if (ConfFileInfo.vcConfSecInfoDef.get(i).strSection.equalsIgnoreCase(strSection) == false)
				{	continue;	}
			}
			
			ConfSecInfoDef ConfSecInfo = ConfFileInfo.vcConfSecInfoDef.get(i);
			for (int j=0;j < ConfSecInfo.vcConfNameInfo.size();j++)
			{
				if (ConfSecInfo.vcConfNameInfo.get(j).strName.equalsIgnoreCase(strName))
				{
					return ConfSecInfo.vcConfNameInfo.get(j).strValue;
				}
			}
		}
		return strDefault;
	}
	
	public static ConfFileInfoDef GetConfFileInfo(String strFile,Context context)
	{
		ConfFileInfoDef ConfFileInfo = null;
		
		//1. search from m_vcConfFileInfoDef
		for (int i=0;i < m_vcConfFileInfoDef.size();i++)
		{
			if (m_vcConfFileInfoDef.get(i).strFile.equalsIgnoreCase(strFile))
			{
				ConfFileInfo = m_vcConfFileInfoDef.get(i);
				break;
			}
		}
		
		//if found
		if (ConfFileInfo != null)
		{
			return ConfFileInfo;
		}
		
		//not found.read from file.
		String strLine;
		FileReader fReader = null;
		BufferedReader bufReader = null;
		
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		
		ConfSecInfoDef ConfSecInfo ;
		ConfNameInfoDef ConfNameInfo;
		
		try 
		{
			if (context == null)
			{
				File file = new File(strFile);
				if (!file.exists())	{
					Log.i("Unity","PokerConf  readconf context==null file no found  " + strFile);
					return null;
				}
				fReader = new FileReader(file);
				bufReader = new BufferedReader(fReader);
			}
			else
			{
				// If the asset does not exist, open throws an IOException, which the catch below
				// turns into a null return.
				inputStream = context.getAssets().open(strFile);
				if (inputStream == null)	
				{
					Log.i("Unity","PokerConf context readconf from assets return null----" + strFile);
					if (inputStream != null)	try{inputStream.close();}catch(IOException e){};
					return null;
				}
				
				inputStreamReader = new InputStreamReader(inputStream);
				bufReader = new BufferedReader(inputStreamReader);
				
				Log.i("Unity","PokerConf context readconf from assets  " + strFile);
			}
			
			//new cache entry for this file
			ConfFileInfo = new ConfFileInfoDef(); 
		    
			ConfFileInfo.strFile = strFile;
			ConfFileInfo.vcConfSecInfoDef = new ArrayList<ConfSecInfoDef>();
			// Counts lines only so that the byte-order-mark check runs on the first line alone.
			int lineno = 0;
			
			while ( (strLine = bufReader.readLine()) != null)
			{
				strLine = strLine.trim();
				
				if(lineno==0)
				{
					//skip UTF-8 BOM
					if(strLine.length() > 0 && strLine.substring(0,1).trim().charAt(0)==65279) {     
						strLine = strLine.substring(1);
			        } 
				}
				lineno++;
				
				//empty line.
				if (strLine.length() == 0)
				{
					continue;
				}
				//comment line
				if (strLine.indexOf("#") == 0)
				{
					continue;
				}
				//find section
				if ((strLine.indexOf("[") == 0) && (strLine.indexOf("]") > 0) )
				{
					ConfSecInfo = new ConfSecInfoDef();
					ConfSecInfo.strSection = strLine.substring(strLine.indexOf("[") + 1, strLine.indexOf("]"));
					ConfSecInfo.vcConfNameInfo = new ArrayList<ConfNameInfoDef>();
					ConfFileInfo.vcConfSecInfoDef.add(ConfSecInfo);
				}
				//name = value 
				else
				{
					// Any non-section line before the first section fails the whole load and
					// nothing is cached. This includes lines without '='.
					if (ConfFileInfo.vcConfSecInfoDef.size() == 0)
					{
						Log.i("Unity","no find section return null-"+strLine);
						try{bufReader.close();}catch(IOException e2){};
						if (inputStreamReader != null)	try{inputStreamReader.close();}catch(IOException e2){};
						if (inputStream != null)	try{inputStream.close();}catch(IOException e2){};
						return null;
					}
					
					//add this value to this section.
					Log.i("Unity","find section strLine = "+strLine);
					ConfNameInfo = new ConfNameInfoDef();
					
					// A line without '=' is skipped. The value starts after the first '=':
					// "a = b=c" gives name "a" and value "b=c".
					int indexEqual = strLine.indexOf("=");
					if (indexEqual < 0)
					{
						continue;
					}
					ConfNameInfo.strName = strLine.substring(0,indexEqual).trim();
					ConfNameInfo.strValue = strLine.substring(indexEqual + 1).trim();
					// Pairs always go into the most recently opened section.
					ConfFileInfo.vcConfSecInfoDef.get(ConfFileInfo.vcConfSecInfoDef.size()-1).vcConfNameInfo.add(ConfNameInfo);
				}
			}
		    
			//insert to cached
			m_vcConfFileInfoDef.add(ConfFileInfo);
		    
			//close file.
			bufReader.close();
			// Nulls the reader after closing it, so a failure on the next close does not lead the
			// catch to close it a second time.
			if (inputStreamReader != null)	{inputStreamReader.close();inputStreamReader = null;}
			if (inputStream != null)	{inputStream.close();}
		} 
		catch (IOException e) 
		{
			// Any read failure returns null and caches nothing, even if some sections were already
			// parsed.
			Log.i("Unity","PokerConf  readconf IOException "+e.getMessage());
			e.printStackTrace();
			
			if (bufReader != null)	try{bufReader.close();}catch(IOException e2){};
			if (inputStreamReader != null)	try{inputStreamReader.close();}catch(IOException e2){};
			if (inputStream != null)	try{inputStream.close();}catch(IOException e2){};
			return null;
		}

		return ConfFileInfo;
	}
	
	public static void ClearAllConfInfo()
	{
		ClearConfInfo(null);
	}
	
	/**
	 * Passing null clears the whole cache. Otherwise the first entry with a case-insensitive name
	 * match is removed. GetConfFileInfo adds an entry only when none matches, so there is at most
	 * one entry per name.
	 */
	public static void ClearConfInfo(String strFile)
	{
		if (strFile == null)
		{
			m_vcConfFileInfoDef.clear();
			return;
		}
		
		for (int i=0;i < m_vcConfFileInfoDef.size();i++)
		{
			if ((m_vcConfFileInfoDef.get(i).strFile.equalsIgnoreCase(strFile)))
			{
				m_vcConfFileInfoDef.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Returns the cached list itself, so any change a caller makes to it shows up in later
	 * lookups.
	 */
	public static List<ConfSecInfoDef> GetAllSectionInfo(String strFile)
	{
		ConfFileInfoDef ConfFileInfo = GetConfFileInfo(strFile,null);
		if (ConfFileInfo == null)
		{
			return null;
		}
		
		return ConfFileInfo.vcConfSecInfoDef;
	}
	
	public static List<ConfSecInfoDef> AssetsGetAllSectionInfo(Context context,String strFile)
	{
		ConfFileInfoDef ConfFileInfo = GetConfFileInfo(strFile,context);
		if (ConfFileInfo == null)
		{
			return null;
		}
		
		return ConfFileInfo.vcConfSecInfoDef;
	}

	
}
