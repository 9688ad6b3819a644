/*
 * Holds a process-wide Context, LMConfig and root path behind a lazily created singleton; callers
 * store each value through its setter and read it back later, while init and quit only log.
 */
package com.welbera.indoorcommon.model;

import android.content.Context;

import com.welbera.indoorcommon.model.configMgr.LMConfig;
import com.welbera.indoorcommon.trace.LMLog;

public class LMConfigMgr
{
	private static LMConfigMgr m_instance = null;
	
	private Context          		m_context = null;
	private LMConfig				m_config = null;
	private String 					m_strRootPath;
	
	public static LMConfigMgr getInstance()
	{
		// Creates the shared instance on first use; the constructor is public, so separately built
		// instances keep their own values.
		if ( m_instance == null )
			m_instance = new LMConfigMgr();
		return m_instance;
	}
	
	public LMConfigMgr()
	{
		m_context = null;
		m_config = null;
		// Root path starts as an empty string rather than null until setRootPath runs.
		m_strRootPath = "";
	}
	
	public LMConfig getConfig()
	{
		// Null until setConfig is called.
		return m_config;
	}
	
	public Context getContext()
	{
		return m_context;
	}
	
	public String getRootPath()
	{
		return m_strRootPath;
	}
	
	public void init()
	{
		LMLog.verbose( ">> LMConfigMgr::init()" );

	}

	public void quit()
	{
		LMLog.verbose( ">> LMConfigMgr::quit()" );

	}
	
	public void setConfig( LMConfig config )
	{
		m_config = config;
	}
	
	public void setContext( Context context )
	{
		m_context = context;
	}
	
	public void setRootPath( String strRootPath )
	{
		m_strRootPath = strRootPath;
	}
}
