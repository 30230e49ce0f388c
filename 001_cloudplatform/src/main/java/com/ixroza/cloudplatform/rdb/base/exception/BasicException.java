/*
 * Base exception that wraps a caught exception with a code and the name of the class that raised
 * it, and can record itself in the database. noteExceptionLog first calls callback to look up the
 * exception's definition row in SoaExceptionCode by name. It then turns that row into a
 * SoaExceptionLogBean and inserts one row into SoaExceptionLog. All instances share one static RDB
 * access object built when the class loads, and each query closes the shared connection in its
 * finally block.
 */
package com.ixroza.cloudplatform.rdb.base.exception;

import com.ixroza.cloudplatform.dataaccess.common.ExceptionBean.SoaExceptionLogBean;
import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.rdb.base.AbstractRDBAccess;
import com.ixroza.cloudplatform.rdb.base.SoaSystemRDBFactory;
import com.ixroza.cloudplatform.rdb.base.util.DBUtil;
import com.ixroza.cloudplatform.rdb.base.util.RandomUnit;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**************************************************/
/*文件名: BasicException.java
/*描述：异常基类，按异常码查询异常定义并记录到异常日志表
/**************************************************/
public class BasicException  extends Exception{
	protected String excepCode;/** 异常码 **/
	protected String excepClass;/** 抛出异常的类 **/
	protected String userID;/** 用户id **/
	protected  Exception excep;
	/**
	 * Filled only by noteExceptionLog from the looked-up definition row, unlike excepCode, which
	 * the constructor receives.
	 */
	private String ExceptionCode;/**设置异常码**/
	/**
	 * When set, this replaces the wrapped exception's text in the EXCEPTIONCATCHDESC column.
	 */
	public  String exceptionMessage  =null;/**自己捕获的异常信息**/
	/**
	 * Shared by every instance; if the factory throws in the static block, the stack trace is
	 * printed and this stays null.
	 */
	private static AbstractRDBAccess  rdbAccess  = null;
	SOALOG log = new SOALOG(this.getClass());

	static {
		try {
			SoaSystemRDBFactory soa = new SoaSystemRDBFactory();
			rdbAccess = soa.getAbstractRDBAccess();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public BasicException(Exception excep,String excepCode, String excepClass) {
		this.excep = excep;
		this.excepCode = excepCode;
		this.excepClass = excepClass;
		log.getLogger().debug("BasicException "+"==============basicException========"+excepCode+"...."+excepClass);
	}
	/**
	* @Title: noteExceptionLog 
	* @Description: 记录异常表
	* @param excepCode 异常名称
	* @return 是否写入成功
	*/ 
	public  boolean noteExceptionLog(String excepCode){
		boolean flag = false;
		PreparedStatement stat = null;
		// Returns false for the name "ConnectionException" without any lookup or insert.
		if("ConnectionException".equals(excepCode)){
			return false;
		}
		JSONArray jsonArray = callback(excepCode);
		// A null array means callback failed, so nothing is written and the result is false.
		if(jsonArray == null){
			return false;
		}
		log.getLogger().debug("BasicException"+"====================================================="+this.getExceptionDESC());
		SoaExceptionLogBean soaExceptionLogBean = createSoaExceptionLogBean(jsonArray);
		ExceptionCode = soaExceptionLogBean.getExceptionCode();
		StringBuilder sb = new StringBuilder();
		sb.append("insert into SoaExceptionLog(");
		sb.append("EXCEPTIONLOGID");
		sb.append(",");
		sb.append("EXCEPTIONCODE");
		sb.append(",");
		sb.append("EXCEPTIONCATCHDESC");
		sb.append(",");
		sb.append("EXCEPTIONINFO");
		sb.append(",");
		sb.append("EXCEPTIONLAUNCHCLASS");
		sb.append(",");
		sb.append("OPERATOR");
		sb.append(",");
		sb.append("OPERATEDATETIME");	
		sb.append(")");sb.append(" values(?,?,?,?,?,?,?)");
		String sql = sb.toString();
		try {  int i = 0;
				stat = rdbAccess.absConnection.getConnection().prepareStatement(sql);
				// The row key is whatever RandomUnit.getRandomData returns, stored as text;
				// String.valueOf turns a null bean field into the text "null".
				stat.setString(1, String.valueOf(RandomUnit.getRandomData()));
				stat.setString(2, String.valueOf(soaExceptionLogBean.getExceptionCode()));
				stat.setString(3, String.valueOf(this.getExceptionDESC()));
				stat.setString(4, String.valueOf(soaExceptionLogBean.getExceptionInfo()));
				stat.setString(5, String.valueOf(soaExceptionLogBean.getExceptionLaunchClass()));
				stat.setString(6, String.valueOf(soaExceptionLogBean.getOperator()));
				// The timestamp is stored as the text of Date.toString, not as a SQL date.
				stat.setString(7, String.valueOf(new Date()));
				log.getLogger().error("BasicException noteExceptionLog EXCEPTONInsertSQL>>>>>"+sql);
				i = stat.executeUpdate();
				// Success means the insert reported at least one affected row.
				if(i != 0){
					flag = true;
				}else{
					flag = false;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (SOAException e) {
				e.printStackTrace();
			} finally {
				if (stat != null) {
					try {
						stat.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				try {
					rdbAccess.absConnection.closeConnection();
				} catch (SOAException e) {
					e.printStackTrace();
				}
			}
		return flag;
	}
	/**
	 * Prefers the message from setExceptionMessage; otherwise uses the wrapped exception's
	 * toString, so excep must be non-null when no message was set.
	 */
	private String getExceptionDESC() {
	if (this.exceptionMessage != null) {
		return this.exceptionMessage;
		}
		return this.excep.toString();
	}
	/**
	* @Title: createSoaExceptionLogBean 
	* @Description: 创建SoaExceptionLogBean实体对象
	* @param jsonArray 异常码查询结果
	* @return 一个记录异常表的bean
	*/ 
	private SoaExceptionLogBean createSoaExceptionLogBean(JSONArray jsonArray) {
		log.getLogger().error("BasicException "+"createSoaExceptionLogBean "+"jsonArray===================>"+jsonArray);
		SoaExceptionLogBean soaExceptionLogBean = new SoaExceptionLogBean();
		try {
			// Strips the array brackets from the JSON text to get one object. For example,
			// [{"EXCEPTIONCODE":"E1"}] splits at "[" into "" and {"EXCEPTIONCODE":"E1"}], and
			// dropping the last character leaves the object. An empty result "[]" leaves an empty
			// string, which JSONObject rejects.
			String s = jsonArray.toString();
			String s2 = s.split("\\[")[1];
			String s3 = s2.substring(0, s2.length()-1);   
			JSONObject jo;
			jo = new JSONObject(s3);
			log.getLogger().error("BasicException "+"createSoaExceptionLogBean "+"=====================>"+jo.get("EXCEPTIONCODE"));
			// The keys must match these column names exactly as they appear in the row map. A
			// JSONException leaves the bean's fields unset, but the bean is still returned.
			soaExceptionLogBean.setExceptionCode(jo.getString("EXCEPTIONCODE"));;
			soaExceptionLogBean.setExceptionCatchDesc(jo.getString("EXCEPTIONCODEDESC"));;
			soaExceptionLogBean.setExceptionInfo(jo.getString("EXCEPTIONALERTINFO"));;
			soaExceptionLogBean.setExceptionLaunchClass(this.excepClass);
			soaExceptionLogBean.setOperateDateTime(new Date());
			// The operator is always empty here, so the OPERATOR column receives an empty string.
			soaExceptionLogBean.setOperator("");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		log.getLogger().error("BasicException "+"createSoaExceptionLogBean "+"============sss=====>"+soaExceptionLogBean.getExceptionInfo());
		return soaExceptionLogBean;
	}
	
	/**
	 * @Title: callback 
	 * @Description: 按异常名称查询异常码定义
	 * @param excepName 异常名称
	 * @return 查询结果，出错时为null
	 */ 
	@SuppressWarnings({ "deprecation", "resource" })
	protected JSONArray callback(String excepName) {
		String sql = "select * from SoaExceptionCode where ExceptionNAME = ?";
		log.getLogger().error("BasicException "+"callback "+"callback sql = "+sql);
		ResultSet result = null;
		List<Map<String, Object>> list = null;
		JSONArray j = null;
		PreparedStatement stat = null;
		try {
				// Unlike noteExceptionLog, this method opens the shared connection itself before
				// preparing the query.
				rdbAccess.absConnection.openConnection();
				stat = rdbAccess.absConnection.getConnection().prepareStatement(sql);
				stat.setString(1, excepName);
				result = stat.executeQuery();
				log.getLogger().error("BasicException "+"callback "+"EXCEPTIONselectsql"+" ======>"+sql+"；conn="+rdbAccess.absConnection.getConnection());
				// Each result row becomes a map of column name to value, and the list is wrapped
				// as a JSONArray. Any exception leaves j null for the caller to test.
				list =  DBUtil.convertRowSetToList(result);
				j = new JSONArray(list);
			}
			catch(Exception e){
			e.printStackTrace();
			} finally {
				if (stat != null) {
					try {
						stat.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				try {
					// The shared connection is closed even after a failure, so the next use must
					// obtain it again.
					rdbAccess.absConnection.closeConnection();
				} catch (Exception e) {
					e.printStackTrace();
				}
		} 
	
		return j;
	}

	public String getExcepCode() {
		return excepCode;
	}

	public void setExcepCode(String excepCode) {
		this.excepCode = excepCode;
	}

	public String getExcepClass() {
		return excepClass;
	}

	public void setExcepClass(String excepClass) {
		this.excepClass = excepClass;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public Exception getExcep() {
		return excep;
	}

	public void setExcep(Exception excep) {
		this.excep = excep;
	}

	public String getExceptionCode() {
		return ExceptionCode;
	}
	public  String getExceptionMessage() {
		return exceptionMessage;
	}
	public void setExceptionMessage(String exceptionMessage) {
		// The message is logged at error level before it is stored.
		log.getLogger().error("setExceptionMessage="+exceptionMessage);
		this.exceptionMessage = exceptionMessage;
	}
	
	

}
