-- The rows the SOA BPM engine can't run without: the engine that the start picks, the directory's top group (whose users are a
-- step's default participants) and the front end's page addresses that the task forms point at.
INSERT INTO SOASYSPARA (KEYNAME, VALUE) VALUES ('processEngineType', 'SOABPMProcessEngine'), ('CN_GROUP', 'All'),
	('DynamicuiUrl', '/dynamicui/index.html?UIID='), ('ProcessUrl', '/process/');
-- The naming rules that autoCreatePIName knows (a template's PROCESSNAMERULE names one of them).
INSERT INTO SOA_BPM_INSTANCERULE_RULE_T (SYS_BPM_RULE_ID, CREATE_PEOPLE, CREATE_TIME, DISPLAY_VALUE, ENANABLE, CODE, USE_TYPE, ORG_ID) VALUES
	('RULE_SEQ', 'admin', '', '模板名+序号', '1', '1', '1', ''), ('RULE_MONTH', 'admin', '', '模板名+年月', '1', '2', '1', ''),
	('RULE_DAY', 'admin', '', '模板名+年月日', '1', '3', '1', ''), ('RULE_SECOND', 'admin', '', '模板名+年月日时分秒', '1', '4', '1', ''),
	('RULE_DEPT_DAY', 'admin', '', '部门+模板名+年月日', '1', '5', '1', ''), ('RULE_DEPT_SECOND', 'admin', '', '部门+模板名+年月日时分秒', '1', '6', '1', ''),
	('RULE_NONE', 'admin', '', '无规则', '1', '7', '1', '');
