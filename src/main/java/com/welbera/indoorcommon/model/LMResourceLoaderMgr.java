package com.welbera.indoorcommon.model;

import android.os.Handler;
import android.os.Looper;

import com.welbera.indoorcommon.consts.LMEnum.InitState;
import com.welbera.indoorcommon.consts.LMEnum.ResourceMode;
import com.welbera.indoorcommon.model.resourceLoaderMgr.IResourceListener;
import com.welbera.indoorcommon.model.resourceLoaderMgr.LMResourceLoader;
import com.welbera.indoorcommon.trace.LMLog;

import java.util.ArrayList;
import java.util.HashMap;

public class LMResourceLoaderMgr
{
	public static final String UPDATE_STEP = "update_topology";
	public static final String VALUE_UPDATE_STEP_FALSE = "false";
	public static final String VALUE_UPDATE_STEP_TRUE = "true";
	
	/**
	 * LMResourceLoaderState
	 * <p> Resource Loader 상태코드 </p>
	 */
	public enum LMResourceLoaderState {
		STATE_NONE, STATE_LOADING, STATE_FINISH
	}
	
	private static LMResourceLoaderMgr		            m_instance = null;
	private LMResourceLoader	  						m_resourceLoader = null;
	private LMResourceLoaderState 						m_loaderState = LMResourceLoaderState.STATE_NONE;
	private InitState 									m_loaderResult = InitState.FAIL_UNKNOWN;
	private ArrayList<IResourceListener> 				m_alListener = null;
	private HashMap<IResourceListener, ResourceMode> 	m_mapListener = null;
	
	public LMResourceLoaderMgr()
	{
		LMLog.verbose( ">> LMResourceLoaderMgr::LMResourceLoaderMgr()" );
		m_alListener = new ArrayList<IResourceListener>();
		m_mapListener = new HashMap<IResourceListener, ResourceMode>();
	}

	
	/**
	 * determineState
	 * <pre>
	 * - Private Method -
	 * 리소스 모드와 Loader의 상태(initState)를 참조하여 
	 * 실제 리스너에게 전달할 State 코드를 결정해 주는 함수이다.
	 * </pre>
	 * 
	 * @param {ResourceMode} mode - 리스너에 의해 결정된 리소스 모드
	 * @param {InitState} initState - Resource Loader로 부터 반환된 로딩 및 초기화 상태
	 * @return {InitState} - 최종적으로 리스너에게 전달될 상태값
	 */
	private InitState determineState( ResourceMode mode, InitState initState )
	{
		LMLog.verbose( ">> LMResourceLoaderMgr::determineState()" );

		// 1. 공통으로 적용되는 Case 처리
		if ( mode == ResourceMode.MODE_UNKNOWN ||
			 initState == InitState.FAIL_SERVER_CONNECTION ||
			 initState == InitState.FAIL_SERVER_DATA_PARSING ||
			 initState == InitState.FAIL_CONNECTION_TIMEOUT ||
			 initState == InitState.SUCCESS_INIT )
			return initState;
		
		// 2. 기타 상태 처리
		InitState returnState = InitState.FAIL_UNKNOWN;
		// Any state not covered by a case falls through to FAIL_UNKNOWN.
		switch ( initState )
		{
		case FAIL_LOAD_TOPOLOGY:
			if ( mode == ResourceMode.MODE_BEACON )
				returnState = InitState.SUCCESS_INIT;
			else
				returnState = initState;
			break;
		case FAIL_LOAD_BEACON_LIST:
			if ( mode == ResourceMode.MODE_TOPOLOGY )
				returnState = InitState.SUCCESS_INIT;
			else
				returnState = initState;
			break;
		case FAIL_LOAD_TOPOLOGY_AND_BEACON_LIST:
			// A combined failure is narrowed to the one resource this listener asked for.
			if ( mode == ResourceMode.MODE_TOPOLOGY )
				returnState = InitState.FAIL_LOAD_TOPOLOGY;
			else if ( mode == ResourceMode.MODE_BEACON )
				returnState = InitState.FAIL_LOAD_BEACON_LIST;
			else
				returnState = initState;
			break;
		}

		// 최종 결정된 State 반환
		return returnState;
	}
	
	/**
	 * getInstance
	 * <pre>
	 * - Public(static) Method -
	 * 싱글턴 인스턴스 반환 함수 (Only One)
	 * </pre>
	 * 
	 * @return {LMResourceLoaderMgr} - Singleton instance of LMResourceLoaderMgr
	 */
	public static LMResourceLoaderMgr getInstance()
	{
		LMLog.verbose( ">> LMResourceLoaderMgr::getInstance()" );
		if ( m_instance == null )
			m_instance = new LMResourceLoaderMgr();
		return m_instance;
	}
	
	/**
	 * startResourceLoaderThread
	 * <pre>
	 * - Private Method -
	 * 리소스 로더를 별도의 쓰레드에서 처리하기 위해 쓰레드를 생성 및 실행하는 함수이다.
	 * </pre>
	 * 
	 * @param {IResourceListener} _listener - 리스너
	 */
	private void startResourceLoaderThread( IResourceListener _listener )
	{
		LMLog.verbose( ">> LMResourceLoaderMgr::startResourceLoaderThread()" );
	
		// Set before the thread starts so a loadResource call made meanwhile only queues its
		// listener instead of starting a second load.
		m_loaderState = LMResourceLoaderState.STATE_LOADING;
		new Thread( m_resourceLoader ).start();
	}
	
	/**
	 * init
	 * <pre>
	 * - Public Method -
	 * 리소스 로더를 생성하고 초기화한다.
	 * </pre>
	 */
	public void init()
	{
		LMLog.verbose( ">> LMResourceLoaderMgr::init()" );
			
		if ( m_resourceLoader == null )
		{
			m_resourceLoader = new LMResourceLoader();
			m_resourceLoader.init();
		}
	}
	
	/**
	 * loadResource
	 * <pre>
	 * - Public Method -
	 * 지정한 리소스 모드로 리소스를 로드하기 위한 API 
	 * </pre>
	 * 
	 * @param {IResourceListener} listener - 리소스 Loader의 로딩 상태를 콜백으로 전달받을 리스너
	 * @param {ResourceMode} mode - 리소스 모드
	 */
	public void loadResource( IResourceListener listener, ResourceMode mode )
	{
		LMLog.verbose( ">> LMResourceLoaderMgr::loadResource()" );

		if ( listener == null )
		{
			LMLog.verbose( "-- return ( listener is null )" );
			return;
		}
		
		if ( m_loaderState == LMResourceLoaderState.STATE_NONE )
		{
			// Task가 없는 상태에서는 리스너를 기록하고 Task를 실행한다.
			if ( !m_alListener.contains( listener ) )
			{
				m_alListener.add( listener );
				m_mapListener.put( listener, mode );
				m_resourceLoader.setResourceMode( mode );
				startResourceLoaderThread( listener );
			}
		}
		else if ( m_loaderState == LMResourceLoaderState.STATE_LOADING )
		{
			// Task가 실행 중인 상태에서는 리스너만 액션의 결과로 콜백 대상에 추가한다.
			if ( !m_alListener.contains( listener ) )
			{
				m_alListener.add( listener );
				m_mapListener.put( listener, mode );
			}
		}
		else if ( m_loaderState == LMResourceLoaderState.STATE_FINISH )
		{
			// Task가 실행 완료된 상태에서는...
			if ( m_loaderResult == InitState.SUCCESS_INIT )
			{
				// 1) 모든 처리가 정상 완료 되었으므로, 바로 콜백을 수행한다.
				listener.onResourceLoad( m_loaderResult, m_loaderResult.toString() );
			}
			else 
			{
				// 2) 처리가 실패한 상태이므로 다시 콜백대상에 추가하고 Task를 실행한다.
				if ( !m_alListener.contains( listener ) )
				{
					m_alListener.add( listener );
					m_mapListener.put( listener, mode );
					m_resourceLoader.setResourceMode( mode );
					startResourceLoaderThread( listener );
				}
			}
		}
	}
	
	/**
	 * notifyResult
	 * <pre>
	 * - Public Method -
	 * Resource Loader 가 처리를 완료하고 그 결과를 LoaderMgr에게 알려주기 위해 호출하는 함수이다.
	 * </pre>
	 * 
	 * @param {InitState} initState  - Resource Loader의 처리 결과
	 */
	public void notifyResult( final InitState initState, final String strCallerId )
	{
		LMLog.verbose( ">> LMResourceLoaderMgr::notifyResult()" );

		// 2. 리소스 로더의 처리 상태 설정
		// Set before the callback is posted: a loadResource call that comes after the listeners
		// are called must not join a list that is already drained.
		m_loaderState = LMResourceLoaderState.STATE_FINISH;
		m_loaderResult = initState;

		// 1. 핸들러를 이용한 메인 스레드 처리
		Handler handler = new Handler( Looper.getMainLooper() );
		handler.post( new Runnable()
		{
			public void run()
			{
				if ( m_alListener != null && m_alListener.size() > 0 )
				{
					for ( IResourceListener listener : m_alListener )
					{
						ResourceMode mode = m_mapListener.get( listener );
						InitState state = determineState( mode, initState );
						listener.onResourceLoad( state, state.toString() );
					}
					m_alListener.clear();
					m_mapListener.clear();
				}
			}
		});
	}
	
	/**
	 * quit
	 * <pre>
	 * - Public Method -
	 * 리스너 목록을 해제하고 싱글턴 인스턴스를 해제한다.  
	 * </pre>
	 */
	public void quit()
	{
		// Clears listeners and drops the singleton; the loader is not stopped, and the next
		// getInstance builds a fresh manager.
		LMLog.verbose( ">> LMResourceLoaderMgr::quit()" );

		if ( m_alListener != null )
		{
			m_alListener.clear();
			m_alListener = null;
		}
		
		if ( m_instance != null)
			m_instance = null;
	}
}
