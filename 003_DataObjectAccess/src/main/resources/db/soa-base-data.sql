-- Base rows the platform can't run without: data-object types, field types, exception codes and
-- the registrations (SOADO, SOADO_DB, SOADOFIELD) of the system data objects the code fetches by id.
INSERT INTO SOADOTYPE (ID, NO, CATEGORY, DESCRIPTION, MEMO) VALUES
	('1', 'sqlserver', 'RDBDataObject', 'SQL Server', ''),
	('2', 'oracle', 'RDBDataObject', 'Oracle', ''),
	('3', 'db2', 'RDBDataObject', 'DB2', ''),
	('4', 'ad', 'LDAPDataObject', 'Active Directory', ''),
	('5', 'tds', 'LDAPDataObject', 'Tivoli Directory Server', ''),
	('6', 'ws', 'WebServiceDataObject', 'Web service', ''),
	('7', 'mq', 'MQDataObject', 'MQ', '');
INSERT INTO SOADOFIELDTYPE (NO, ORACLEDATATYPE, DB2DATATYPE, SQLSERVERDATATYPE) VALUES
	('String', 'VARCHAR2', 'VARCHAR', 'VARCHAR'),
	('Numeric', 'NUMBER', 'DECIMAL', 'DECIMAL'),
	('Date', 'DATE', 'DATE', 'DATE'),
	('DateTime', 'DATE', 'TIMESTAMP', 'DATETIME'),
	('Boolean', 'CHAR(1)', 'SMALLINT', 'BIT'),
	('Int', 'INTEGER', 'INTEGER', 'INT'),
	('Float', 'FLOAT', 'REAL', 'REAL'),
	('Double', 'FLOAT', 'DOUBLE', 'FLOAT');
INSERT INTO SoaExceptionCode (EXCEPTIONNAME, EXCEPTIONCODE, EXCEPTIONCODEDESC, EXCEPTIONALERTINFO) VALUES
	('100100', '100100', 'data object access failed', '数据访问失败'),
	('SQLException', '100101', 'SQL error', '数据库操作失败'),
	('JSONException', '100102', 'JSON error', '数据格式错误'),
	('DataError', '100103', 'data error', '数据错误'),
	('ClassNotFoundException', '100104', 'class not found', '类不存在'),
	('InstantiationException', '100105', 'instantiation failed', '创建对象失败'),
	('IllegalAccessException', '100106', 'illegal access', '访问被拒绝'),
	('Exception', '100107', 'error', '系统错误'),
	('主键不存在', '100108', 'primary key missing', '主键不存在'),
	('数据对象不存在', '100109', 'data object missing', '数据对象不存在');
INSERT INTO SOADO (ID, NO, NAME, DESCRIPTION, TYPENO, MEMO, SYSOBJFLAG, ISSTARTLOG, ARCHIVE_STATE) VALUES ('SOADO', 'SOADO', 'SOADO', 'SOADO', 'sqlserver', '', 'true', 'false', '0');
INSERT INTO SOADO_DB (ID, DOID, SCHEMANAME, TABLENAME, DOCREATETYPE, JNDINAME) VALUES ('SOADO', 'SOADO', 'dbo', 'SOADO', '1', 'jdbc');
INSERT INTO SOADOFIELD (ID, DOID, FIELDSHOWNAME, FIELDNAME, FIELDTYPENO, FIELDLENGTH, PKFLAG, DESCRIPTION, SN, ISUSED, NULLFLAG) VALUES
	('SOADO.ID', 'SOADO', 'ID', 'ID', 'String', '64', '1', '', 1, '1', '1'),
	('SOADO.NO', 'SOADO', 'NO', 'NO', 'String', '64', '0', '', 2, '1', '0'),
	('SOADO.NAME', 'SOADO', 'NAME', 'NAME', 'String', '128', '0', '', 3, '1', '0'),
	('SOADO.DESCRIPTION', 'SOADO', 'DESCRIPTION', 'DESCRIPTION', 'String', '255', '0', '', 4, '1', '0'),
	('SOADO.TYPENO', 'SOADO', 'TYPENO', 'TYPENO', 'String', '32', '0', '', 5, '1', '0'),
	('SOADO.MEMO', 'SOADO', 'MEMO', 'MEMO', 'String', '255', '0', '', 6, '1', '0'),
	('SOADO.SYSOBJFLAG', 'SOADO', 'SYSOBJFLAG', 'SYSOBJFLAG', 'String', '8', '0', '', 7, '1', '0'),
	('SOADO.ISSTARTLOG', 'SOADO', 'ISSTARTLOG', 'ISSTARTLOG', 'String', '8', '0', '', 8, '1', '0'),
	('SOADO.ARCHIVE_STATE', 'SOADO', 'ARCHIVE_STATE', 'ARCHIVE_STATE', 'String', '8', '0', '', 9, '1', '0');
INSERT INTO SOADO (ID, NO, NAME, DESCRIPTION, TYPENO, MEMO, SYSOBJFLAG, ISSTARTLOG, ARCHIVE_STATE) VALUES ('SOADOFIELD', 'SOADOFIELD', 'SOADOFIELD', 'SOADOFIELD', 'sqlserver', '', 'true', 'false', '0');
INSERT INTO SOADO_DB (ID, DOID, SCHEMANAME, TABLENAME, DOCREATETYPE, JNDINAME) VALUES ('SOADOFIELD', 'SOADOFIELD', 'dbo', 'SOADOFIELD', '1', 'jdbc');
INSERT INTO SOADOFIELD (ID, DOID, FIELDSHOWNAME, FIELDNAME, FIELDTYPENO, FIELDLENGTH, PKFLAG, DESCRIPTION, SN, ISUSED, NULLFLAG) VALUES
	('SOADOFIELD.ID', 'SOADOFIELD', 'ID', 'ID', 'String', '64', '1', '', 1, '1', '1'),
	('SOADOFIELD.DOID', 'SOADOFIELD', 'DOID', 'DOID', 'String', '64', '0', '', 2, '1', '0'),
	('SOADOFIELD.FIELDSHOWNAME', 'SOADOFIELD', 'FIELDSHOWNAME', 'FIELDSHOWNAME', 'String', '128', '0', '', 3, '1', '0'),
	('SOADOFIELD.FIELDNAME', 'SOADOFIELD', 'FIELDNAME', 'FIELDNAME', 'String', '64', '0', '', 4, '1', '0'),
	('SOADOFIELD.FIELDTYPENO', 'SOADOFIELD', 'FIELDTYPENO', 'FIELDTYPENO', 'String', '32', '0', '', 5, '1', '0'),
	('SOADOFIELD.FIELDLENGTH', 'SOADOFIELD', 'FIELDLENGTH', 'FIELDLENGTH', 'String', '16', '0', '', 6, '1', '0'),
	('SOADOFIELD.PKFLAG', 'SOADOFIELD', 'PKFLAG', 'PKFLAG', 'String', '8', '0', '', 7, '1', '0'),
	('SOADOFIELD.DESCRIPTION', 'SOADOFIELD', 'DESCRIPTION', 'DESCRIPTION', 'String', '255', '0', '', 8, '1', '0'),
	('SOADOFIELD.SN', 'SOADOFIELD', 'SN', 'SN', 'Int', '', '0', '', 9, '1', '0'),
	('SOADOFIELD.ISUSED', 'SOADOFIELD', 'ISUSED', 'ISUSED', 'String', '4', '0', '', 10, '1', '0'),
	('SOADOFIELD.NULLFLAG', 'SOADOFIELD', 'NULLFLAG', 'NULLFLAG', 'String', '4', '0', '', 11, '1', '0');
INSERT INTO SOADO (ID, NO, NAME, DESCRIPTION, TYPENO, MEMO, SYSOBJFLAG, ISSTARTLOG, ARCHIVE_STATE) VALUES ('SOASYSPARA', 'SOASYSPARA', 'SOASYSPARA', 'SOASYSPARA', 'sqlserver', '', 'true', 'false', '0');
INSERT INTO SOADO_DB (ID, DOID, SCHEMANAME, TABLENAME, DOCREATETYPE, JNDINAME) VALUES ('SOASYSPARA', 'SOASYSPARA', 'dbo', 'SOASYSPARA', '1', 'jdbc');
INSERT INTO SOADOFIELD (ID, DOID, FIELDSHOWNAME, FIELDNAME, FIELDTYPENO, FIELDLENGTH, PKFLAG, DESCRIPTION, SN, ISUSED, NULLFLAG) VALUES
	('SOASYSPARA.KEYNAME', 'SOASYSPARA', 'KEYNAME', 'KEYNAME', 'String', '64', '1', '', 1, '1', '1'),
	('SOASYSPARA.VALUE', 'SOASYSPARA', 'VALUE', 'VALUE', 'String', '1000', '0', '', 2, '1', '0');
INSERT INTO SOADO (ID, NO, NAME, DESCRIPTION, TYPENO, MEMO, SYSOBJFLAG, ISSTARTLOG, ARCHIVE_STATE) VALUES ('SOA_LOG_MASTER', 'SOA_LOG_MASTER', 'SOA_LOG_MASTER', 'SOA_LOG_MASTER', 'sqlserver', '', 'true', 'false', '0');
INSERT INTO SOADO_DB (ID, DOID, SCHEMANAME, TABLENAME, DOCREATETYPE, JNDINAME) VALUES ('SOA_LOG_MASTER', 'SOA_LOG_MASTER', 'dbo', 'SOA_LOG_MASTER', '1', 'jdbc');
INSERT INTO SOADOFIELD (ID, DOID, FIELDSHOWNAME, FIELDNAME, FIELDTYPENO, FIELDLENGTH, PKFLAG, DESCRIPTION, SN, ISUSED, NULLFLAG) VALUES
	('SOA_LOG_MASTER.ID', 'SOA_LOG_MASTER', 'ID', 'ID', 'String', '64', '1', '', 1, '1', '1'),
	('SOA_LOG_MASTER.DOID', 'SOA_LOG_MASTER', 'DOID', 'DOID', 'String', '64', '0', '', 2, '1', '0'),
	('SOA_LOG_MASTER.DONAME', 'SOA_LOG_MASTER', 'DONAME', 'DONAME', 'String', '128', '0', '', 3, '1', '0'),
	('SOA_LOG_MASTER.ACTION', 'SOA_LOG_MASTER', 'ACTION', 'ACTION', 'String', '32', '0', '', 4, '1', '0'),
	('SOA_LOG_MASTER.ACTIONTIME', 'SOA_LOG_MASTER', 'ACTIONTIME', 'ACTIONTIME', 'DateTime', '', '0', '', 5, '1', '0'),
	('SOA_LOG_MASTER.USERID', 'SOA_LOG_MASTER', 'USERID', 'USERID', 'String', '64', '0', '', 6, '1', '0'),
	('SOA_LOG_MASTER.STATU', 'SOA_LOG_MASTER', 'STATU', 'STATU', 'String', '8', '0', '', 7, '1', '0');
INSERT INTO SOADO (ID, NO, NAME, DESCRIPTION, TYPENO, MEMO, SYSOBJFLAG, ISSTARTLOG, ARCHIVE_STATE) VALUES ('SOA_LOG_SERVANT', 'SOA_LOG_SERVANT', 'SOA_LOG_SERVANT', 'SOA_LOG_SERVANT', 'sqlserver', '', 'true', 'false', '0');
INSERT INTO SOADO_DB (ID, DOID, SCHEMANAME, TABLENAME, DOCREATETYPE, JNDINAME) VALUES ('SOA_LOG_SERVANT', 'SOA_LOG_SERVANT', 'dbo', 'SOA_LOG_SERVANT', '1', 'jdbc');
INSERT INTO SOADOFIELD (ID, DOID, FIELDSHOWNAME, FIELDNAME, FIELDTYPENO, FIELDLENGTH, PKFLAG, DESCRIPTION, SN, ISUSED, NULLFLAG) VALUES
	('SOA_LOG_SERVANT.ID', 'SOA_LOG_SERVANT', 'ID', 'ID', 'String', '64', '1', '', 1, '1', '1'),
	('SOA_LOG_SERVANT.M_ID', 'SOA_LOG_SERVANT', 'M_ID', 'M_ID', 'String', '64', '0', '', 2, '1', '0'),
	('SOA_LOG_SERVANT.FIELD', 'SOA_LOG_SERVANT', 'FIELD', 'FIELD', 'String', '64', '0', '', 3, '1', '0'),
	('SOA_LOG_SERVANT.BEFORE', 'SOA_LOG_SERVANT', 'BEFORE', 'BEFORE', 'String', '4000', '0', '', 4, '1', '0'),
	('SOA_LOG_SERVANT.AFTER', 'SOA_LOG_SERVANT', 'AFTER', 'AFTER', 'String', '4000', '0', '', 5, '1', '0');
INSERT INTO SOADO (ID, NO, NAME, DESCRIPTION, TYPENO, MEMO, SYSOBJFLAG, ISSTARTLOG, ARCHIVE_STATE) VALUES ('SOA_STS_USERRESOURCES_REL_T', 'SOA_STS_USERRESOURCES_REL_T', 'SOA_STS_USERRESOURCES_REL_T', 'SOA_STS_USERRESOURCES_REL_T', 'sqlserver', '', 'true', 'false', '0');
INSERT INTO SOADO_DB (ID, DOID, SCHEMANAME, TABLENAME, DOCREATETYPE, JNDINAME) VALUES ('SOA_STS_USERRESOURCES_REL_T', 'SOA_STS_USERRESOURCES_REL_T', 'dbo', 'SOA_STS_USERRESOURCES_REL_T', '1', 'jdbc');
INSERT INTO SOADOFIELD (ID, DOID, FIELDSHOWNAME, FIELDNAME, FIELDTYPENO, FIELDLENGTH, PKFLAG, DESCRIPTION, SN, ISUSED, NULLFLAG) VALUES
	('SOA_STS_USERRESOURCES_REL_T.ID', 'SOA_STS_USERRESOURCES_REL_T', 'ID', 'ID', 'String', '64', '1', '', 1, '1', '1'),
	('SOA_STS_USERRESOURCES_REL_T.USERS_ID', 'SOA_STS_USERRESOURCES_REL_T', 'USERS_ID', 'USERS_ID', 'String', '4000', '0', '', 2, '1', '0'),
	('SOA_STS_USERRESOURCES_REL_T.RESOURCES_ID', 'SOA_STS_USERRESOURCES_REL_T', 'RESOURCES_ID', 'RESOURCES_ID', 'String', '64', '0', '', 3, '1', '0');
INSERT INTO SOADO (ID, NO, NAME, DESCRIPTION, TYPENO, MEMO, SYSOBJFLAG, ISSTARTLOG, ARCHIVE_STATE) VALUES ('SOA_RESPONSE_STATUS_LOG', 'SOA_RESPONSE_STATUS_LOG', 'SOA_RESPONSE_STATUS_LOG', 'SOA_RESPONSE_STATUS_LOG', 'sqlserver', '', 'true', 'false', '0');
INSERT INTO SOADO_DB (ID, DOID, SCHEMANAME, TABLENAME, DOCREATETYPE, JNDINAME) VALUES ('SOA_RESPONSE_STATUS_LOG', 'SOA_RESPONSE_STATUS_LOG', 'dbo', 'SOA_RESPONSE_STATUS_LOG', '1', 'jdbc');
INSERT INTO SOADOFIELD (ID, DOID, FIELDSHOWNAME, FIELDNAME, FIELDTYPENO, FIELDLENGTH, PKFLAG, DESCRIPTION, SN, ISUSED, NULLFLAG) VALUES
	('SOA_RESPONSE_STATUS_LOG.ID', 'SOA_RESPONSE_STATUS_LOG', 'ID', 'ID', 'String', '64', '1', '', 1, '1', '1'),
	('SOA_RESPONSE_STATUS_LOG.TABLE_ID', 'SOA_RESPONSE_STATUS_LOG', 'TABLE_ID', 'TABLE_ID', 'String', '64', '0', '', 2, '1', '0'),
	('SOA_RESPONSE_STATUS_LOG.TABLE_PK_ID', 'SOA_RESPONSE_STATUS_LOG', 'TABLE_PK_ID', 'TABLE_PK_ID', 'String', '64', '0', '', 3, '1', '0'),
	('SOA_RESPONSE_STATUS_LOG.SETSERVICE_ID', 'SOA_RESPONSE_STATUS_LOG', 'SETSERVICE_ID', 'SETSERVICE_ID', 'String', '64', '0', '', 4, '1', '0'),
	('SOA_RESPONSE_STATUS_LOG.STATUS', 'SOA_RESPONSE_STATUS_LOG', 'STATUS', 'STATUS', 'String', '8', '0', '', 5, '1', '0'),
	('SOA_RESPONSE_STATUS_LOG.TIME', 'SOA_RESPONSE_STATUS_LOG', 'TIME', 'TIME', 'DateTime', '', '0', '', 6, '1', '0');
-- The LDAP data objects (TYPENO tds) and the LDAP attribute behind each of their fields
INSERT INTO SOADO (ID, NO, NAME, DESCRIPTION, TYPENO, MEMO, SYSOBJFLAG, ISSTARTLOG, ARCHIVE_STATE) VALUES
	('soa_ldap_user', 'soa_ldap_user', 'Ldap_Users', 'LDAP users', 'tds', '', 'true', 'false', '0'),
	('soa_ldap_group', 'soa_ldap_group', 'Ldap_Groups', 'LDAP groups', 'tds', '', 'true', 'false', '0'),
	('soa_ldap_role', 'soa_ldap_role', 'Ldap_Roles', 'LDAP roles', 'tds', '', 'true', 'false', '0'),
	('soa_ldap_groupanduser', 'soa_ldap_groupanduser', 'Ldap_GroupsAndUsers', 'LDAP groups and users', 'tds', '', 'true', 'false', '0'),
	('SOA_LDAP_USER', 'SOA_LDAP_USER', 'Ldap_Users', 'LDAP users', 'tds', '', 'true', 'false', '0'),
	('SOA_LDAP_GROUP', 'SOA_LDAP_GROUP', 'Ldap_Groups', 'LDAP groups', 'tds', '', 'true', 'false', '0'),
	('SOA_LDAP_ROLE', 'SOA_LDAP_ROLE', 'Ldap_Roles', 'LDAP roles', 'tds', '', 'true', 'false', '0'),
	('SOA_LDAP_GROUPANDUSER', 'SOA_LDAP_GROUPANDUSER', 'Ldap_GroupsAndUsers', 'LDAP groups and users', 'tds', '', 'true', 'false', '0');
INSERT INTO SOALDAP_ATTR (CUSTOM_FIELD, LDAP_FIELD, IS_SYSTEM, LDAP_TYPE) VALUES
	('DN', 'DN', '1', 'tds'), ('DNID', 'DNID', '1', 'tds'), ('CN_USER', 'cn', '1', 'tds'), ('CN_GROUP', 'cn', '1', 'tds'),
	('CN_ROLE', 'cn', '1', 'tds'), ('SN', 'sn', '0', 'tds'), ('MAIL', 'mail', '0', 'tds'), ('MEMBER', 'member', '1', 'tds');
