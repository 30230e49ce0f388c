/*
 * Exception type that can record itself in a database: noteExceptionLog looks up a row in
 * SoaExceptionCode by name through callback, turns the returned JSON into a bean with
 * createSoaExceptionLogBean, then inserts one row into SoaExceptionLog. Every instance shares one
 * static rdbAccess, whose connection each query opens and then closes in a finally block, so the
 * lookup and the insert run on two separate open and close cycles. The code and alert info read
 * from the table are kept in instance fields for later getters.
 */
package com.ixroza.cloudplatform.exception;

import com.ixroza.cloudplatform.dataaccess.common.ExceptionBean.SoaExceptionLogBean;
import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.rdb.base.AbstractRDBAccess;
import com.ixroza.cloudplatform.rdb.base.SoaSystemRDBFactory;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;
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

public class BasicException extends Exception {

    private static final long serialVersionUID = 3792474380189483615L;

    protected String excepCode;

    protected String excepClass;

    protected String userID;

    protected Exception excep;

    private String exceptionCode;

    private String exceptionInfo;

    public String exceptionMessage = null;

    /**
     * Shared by all instances; it stays null if the factory in the static block throws, because
     * that error is only printed.
     */
    private static AbstractRDBAccess rdbAccess = null;

    private SOALOG log = new SOALOG(getClass());

    static {
        SoaSystemRDBFactory factory;
        try {
            factory = new SoaSystemRDBFactory();
            rdbAccess = factory.getAbstractRDBAccess();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Super is not given a message, so getMessage() returns null; the text written to the log
     * comes from getExceptionDESC instead.
     */
    public BasicException(Exception excep, String excepCode, String excepClass) {
        this.excep = excep;
        this.excepCode = excepCode;
        this.excepClass = excepClass;

    }

    /**
     * The excepCode parameter is used for the lookup, not the field of the same name. Returns true
     * only when the insert changed at least one row.
     */
    public boolean noteExceptionLog(String excepCode) {

        boolean result = false;
        // For "ConnectionException" nothing is queried or written, and false is returned.
        if (!"ConnectionException".equals(excepCode)) {

            try {
                // 获取异常信息，判断是否已存再彙總表中
                JSONArray jsonArray = callback(excepCode);
                // 如果没又
                if (jsonArray == null)
                    return result;
                else {
                    // 如果有则取出返回数据 根据返回的EXCEPTIONCODE 插入异常彙總表
                    SoaExceptionLogBean soaExceptionLogBean = createSoaExceptionLogBean(jsonArray);
                    // 把SoaExceptionLogBean 的属性set给成员变量
                    exceptionCode = soaExceptionLogBean.getExceptionCode();
                    // These fields stay null until a lookup row has been parsed.
                    exceptionInfo = soaExceptionLogBean.getExceptionInfo();

                    // 插入异常彙總表
                    String appendString =
                            "insert into SoaExceptionLog(EXCEPTIONLOGID,EXCEPTIONCODE,EXCEPTIONCATCHDESC,EXCEPTIONINFO,EXCEPTIONLAUNCHCLASS,OPERATOR,OPERATEDATETIME) values(?,?,?,?,?,?,?)";
                    int updateCount = 0;
                    PreparedStatement pstm = null;
                    // Opens a new connection, because callback already closed the one it used.
                    rdbAccess.absConnection.openConnection();
                    pstm = rdbAccess.absConnection.getConnection().prepareStatement(appendString);
                    // values are stored as their text form, null included
                    pstm.setString(1, String.valueOf(RandomUnit.getRandomData()));
                    pstm.setString(2, String.valueOf(soaExceptionLogBean.getExceptionCode()));
                    pstm.setString(3, String.valueOf(getExceptionDESC()));
                    pstm.setString(4, String.valueOf(soaExceptionLogBean.getExceptionInfo()));
                    pstm.setString(5, String.valueOf(soaExceptionLogBean.getExceptionLaunchClass()));
                    pstm.setString(6, String.valueOf(soaExceptionLogBean.getOperator()));
                    // The time is stored as Date.toString() text, not as a timestamp.
                    pstm.setString(7, new Date().toString());

                    updateCount = pstm.executeUpdate();
                    // Logs the SQL template at error level, without the bound values.
                    log.getLogger().error(
                            new StringBuilder("异常插入记录:EeceptionInsertSql>>>>").append(appendString).toString());
                    if (updateCount != 0) {
                        result = true;
                    }
                }
            } catch (SQLException e) {
                // SQL and SOA failures are printed and swallowed, so the method returns false;
                // other runtime exceptions still propagate after the finally block closes the
                // connection.
                e.printStackTrace();
            } catch (SOAException e) {
                e.printStackTrace();
            } finally {
                try {
                    rdbAccess.absConnection.closeConnection();
                } catch (SOAException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * excep must be non-null unless setExceptionMessage supplied text first.
     */
    private String getExceptionDESC() {
        if (exceptionMessage != null)
            return exceptionMessage;
        else
            return excep.toString();
    }

    private SoaExceptionLogBean createSoaExceptionLogBean(JSONArray jsonArray) {
        SoaExceptionLogBean soaExceptionLogBean = new SoaExceptionLogBean();
        try {
            // Expects one matching row. For example, [{"EXCEPTIONCODE":"E1"}] splits at "[" into
            // "{"EXCEPTIONCODE":"E1"}]", and the substring drops the trailing "]". With no rows,
            // "[]" gives "]", so json is "" and the JSONException below leaves the bean's fields
            // null.
            String tmp = jsonArray.toString().split("\\[")[1];
            String json = tmp.substring(0, tmp.length() - 1);
            JSONObject jsonObject = new JSONObject(json);
            soaExceptionLogBean.setExceptionCode(jsonObject.getString("EXCEPTIONCODE"));
            soaExceptionLogBean.setExceptionCatchDesc(jsonObject.getString("EXCEPTIONCODEDESC"));
            soaExceptionLogBean.setExceptionInfo(jsonObject.getString("EXCEPTIONALERTINFO"));
            // The launch class comes from the constructor argument, not from the table, and the
            // operator is always the empty string.
            soaExceptionLogBean.setExceptionLaunchClass(this.excepClass);
            soaExceptionLogBean.setOperateDateTime(new Date());
            soaExceptionLogBean.setOperator("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return soaExceptionLogBean;
    }

    /**
     * Protected, so subclasses can replace the lookup. It returns every matching row as an array
     * of column maps.
     */
    protected JSONArray callback(String excepName) throws SOAException, SQLException {
        String sql = "select * from SoaExceptionCode where ExceptionNAME = ?";
        log.getLogger().error(new StringBuilder("查询异常 sql = ").append(sql).toString());

        ResultSet result = null;
        List<Map<String, Object>> list = null;
        JSONArray jsonArray = null;
        try {
            rdbAccess.absConnection.openConnection();
            PreparedStatement pstm = rdbAccess.absConnection.getConnection().prepareStatement(sql);
            pstm.setString(1, excepName);
            result = pstm.executeQuery();
            list = DBUtil.convertRowSetToList(result);
            jsonArray = new JSONArray(list);
        } catch (SOAException e) {
            e.printStackTrace();
            // Errors are printed and then rethrown to noteExceptionLog, which swallows them.
            throw e;
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // An SOAException thrown by closeConnection here also propagates to the caller.
            rdbAccess.absConnection.closeConnection();
        }

        return jsonArray;
    }

    /**
     * @return the excepCode
     */
    public String getExcepCode() {
        return excepCode;
    }

    /**
     * @param excepCode the excepCode to set
     */
    public void setExcepCode(String excepCode) {
        this.excepCode = excepCode;
    }

    /**
     * @return the excepClass
     */
    public String getExcepClass() {
        return excepClass;
    }

    /**
     * @param excepClass the excepClass to set
     */
    public void setExcepClass(String excepClass) {
        this.excepClass = excepClass;
    }

    /**
     * @return the userID
     */
    public String getUserID() {
        return userID;
    }

    /**
     * @param userID the userID to set
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * @return the excep
     */
    public Exception getExcep() {
        return excep;
    }

    /**
     * @param excep the excep to set
     */
    public void setExcep(Exception excep) {
        this.excep = excep;
    }

    /**
     * Holds the EXCEPTIONCODE read by the last noteExceptionLog call that reached the parsing
     * step.
     */
    public String getExceptionCode() {
        return exceptionCode;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    /**
     * A non-null message replaces excep.toString() in the EXCEPTIONCATCHDESC column.
     */
    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

}
