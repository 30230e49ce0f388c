/*
 * Binds a text value to a PreparedStatement parameter according to its FieldType and reports what
 * was actually bound. setPreparedStatementPara converts the string for the given type, calls the
 * matching setter and returns a JSONObject whose "value" key holds the bound value. Date text is
 * parsed through getDateByGMT, and booleans are bound by the given AbstractRDBAccess.
 */
package com.ixroza.cloudplatform.rdb.base.util;

import com.ixroza.cloudplatform.dataaccess.common.datameta.FieldType;
import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.rdb.base.AbstractRDBAccess;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**************************************************/
/*文件名: DatabaseUtil.java
/*描述：SOA系统的数据库操作的帮助类
/**************************************************/
public class DatabaseUtil {
	static SOALOG log = new SOALOG( DatabaseUtil.class);

	
	/**
	 * Empty text becomes SQL NULL for the numeric and date types, and so does the text "null" for
	 * Date and DateTime; the JSON value is then an empty string. Number parsing errors propagate
	 * to the caller. Date parsing errors are caught, which leaves the parameter unbound and the
	 * JSON without a value key.
	 */
	@SuppressWarnings("incomplete-switch")
	public static JSONObject setPreparedStatementPara(PreparedStatement preparedStatement, FieldType fieldType, String fieldValue, int parameterIndex, AbstractRDBAccess abs) throws SQLException, JSONException{
		log.getLogger().debug(parameterIndex+">>>>"+fieldValue+">>>>"+fieldType);
		JSONObject json=new JSONObject();
		
		try {
			switch(fieldType){
				case String: preparedStatement.setString(parameterIndex, fieldValue); 
							 json.put("value", fieldValue); 
					break;
				
				case Int   : 
						if("".equals(fieldValue)){
							preparedStatement.setNull(parameterIndex, Types.INTEGER); 
							json.put("value", ""); 
							break;
						}
						int x = Integer.parseInt(fieldValue);
						preparedStatement.setInt(parameterIndex, x);
						json.put("value", x); 
					break;
				case Float :
						if("".equals(fieldValue)){
							preparedStatement.setNull(parameterIndex, Types.FLOAT);
							json.put("value", ""); 
							break;
						}
						Float f = Float.parseFloat(fieldValue);
						preparedStatement.setFloat(parameterIndex, f);
						json.put("value", f); 
					break;
					
				case Double: 
						if("".equals(fieldValue)){
							preparedStatement.setNull(parameterIndex, Types.DOUBLE);
							json.put("value", ""); 
							break;
						}
						Double d = Double.parseDouble(fieldValue);
						preparedStatement.setDouble(parameterIndex, d);
						json.put("value", d); 
					break;
					
				case Numeric:
						if("".equals(fieldValue)){
							preparedStatement.setNull(parameterIndex, Types.DECIMAL);
							json.put("value", ""); 
							break;
						}
						// Parsed through double first: "0.10" becomes 0.1, and BigDecimal.valueOf
						// yields 0.1 with scale 1, so trailing zeros and digits beyond double
						// precision are lost.
						Double val = Double.parseDouble(fieldValue);
						BigDecimal bd = BigDecimal.valueOf(val);
						preparedStatement.setBigDecimal(parameterIndex, bd);
						json.put("value", bd); 
					break;
					
				case Boolean: 
						String data= "";
						
						// Only 是, 1 and true count as true; any other text, including empty text,
						// binds 0.
						if("是".equals(fieldValue)||"1".equals(fieldValue)||"true".equals(fieldValue)){
							data="1";
						}else{
							data="0";
						}
						abs.setBoolean(preparedStatement,data,parameterIndex);
						json.put("value", data); 
					break;
				case Date:
					log.getLogger().debug("DatabaseUtil fieldValue==================" + fieldValue);
						if("".equals(fieldValue) || "null".equals(fieldValue)){
							preparedStatement.setNull(parameterIndex, Types.DATE);
							json.put("value", ""); 
							break;
						}
						try {
							Date date = null;
							java.sql.Date sqlDate=null;
							// A T selects the ISO pattern, with milliseconds only when a dot is
							// present; otherwise the date-only pattern is used. For example, text
							// with both a T and a dot is parsed with yyyy-MM-dd'T'HH:mm:ss.SSS.
							int i= fieldValue.indexOf("T");
							if(i > -1){
								if(fieldValue.indexOf(".") > -1){
									 date = getDateByGMT(fieldValue, "yyyy-MM-dd'T'HH:mm:ss.SSS", null);
								}else{
									 date = getDateByGMT(fieldValue, "yyyy-MM-dd'T'HH:mm:ss", null);
								}
								
							}else{
								 date = getDateByGMT(fieldValue, "yyyy-MM-dd", null);
							}
							sqlDate = new java.sql.Date(date.getTime());
							preparedStatement.setDate(parameterIndex, sqlDate);
							json.put("value", sqlDate); 
							
						}catch(Exception e){
							e.printStackTrace();
						}
					break;
					
				case DateTime: 
						if("".equals(fieldValue) || "null".equals(fieldValue)){
							preparedStatement.setNull(parameterIndex, Types.DATE);
							json.put("value", ""); 
							break;
						}
						try {
							Date date = null;
							Timestamp t1=null;
							int i= fieldValue.indexOf("T");
							if(i > -1){
								if(fieldValue.indexOf(".") > -1){
									date = getDateByGMT(fieldValue, "yyyy-MM-dd'T'HH:mm:ss.SSS", null);
								}else{
									date = getDateByGMT(fieldValue, "yyyy-MM-dd'T'HH:mm:ss", null);
								}
								
							}else{
								// Without a T, a dot selects milliseconds, a colon selects
								// seconds, and neither falls back to the date-only pattern, which
								// gives midnight.
								if(fieldValue.indexOf(".") > -1){
									date = getDateByGMT(fieldValue, "yyyy-MM-dd HH:mm:ss.SSS", null);
								}else{
									if(fieldValue.indexOf(":") > -1){
										date = getDateByGMT(fieldValue, "yyyy-MM-dd HH:mm:ss", null);
									}else{
										date = getDateByGMT(fieldValue, "yyyy-MM-dd", null);
									}
								}
								
							}
							
							t1 = new Timestamp(date.getTime());
							preparedStatement.setTimestamp(parameterIndex, t1);
							json.put("value", t1); 
						} catch(Exception e){
							e.printStackTrace() ;
						}
					break;
				
				// Any FieldType not listed binds nothing, so the parameter stays unset, and the
				// JSON value is an empty string.
				default:
							json.put("value", ""); 
					break;
			}
		} catch (JSONException e) {
			throw e;
		}
		
		return	json;
		
	}
	
	/**
	 * A null gmt keeps the default time zone, and every call here passes null. Parsing reads from
	 * the start of the text and need not consume all of it.
	 */
	private static Date getDateByGMT(String data, String format, String gmt) throws ParseException {
		DateFormat sdf = new SimpleDateFormat(format);
		if(gmt != null){
			sdf.setTimeZone(TimeZone.getTimeZone(gmt));
		}
		Date date = sdf.parse(data);
		log.getLogger().debug("转换后的时间：" + date);
		return date;
	}
}
