-- The example's demo business table, registered as a data object
CREATE TABLE DEMO_CUSTOMER (ID VARCHAR(32) PRIMARY KEY, NAME VARCHAR(64), CITY VARCHAR(64), CREDIT DECIMAL(10,2));
INSERT INTO SOADO (ID, NO, NAME, DESCRIPTION, TYPENO, MEMO, SYSOBJFLAG, ISSTARTLOG, ARCHIVE_STATE) VALUES ('DEMO_CUSTOMER', 'DEMO_CUSTOMER', 'DEMO_CUSTOMER', 'DEMO_CUSTOMER', 'sqlserver', '', 'false', 'true', '0');
INSERT INTO SOADO_DB (ID, DOID, SCHEMANAME, TABLENAME, DOCREATETYPE, JNDINAME) VALUES ('DEMO_CUSTOMER', 'DEMO_CUSTOMER', 'dbo', 'DEMO_CUSTOMER', '1', 'jdbc');
INSERT INTO SOADOFIELD (ID, DOID, FIELDSHOWNAME, FIELDNAME, FIELDTYPENO, FIELDLENGTH, PKFLAG, DESCRIPTION, SN, ISUSED, NULLFLAG) VALUES
	('DEMO_CUSTOMER.ID', 'DEMO_CUSTOMER', 'ID', 'ID', 'String', '32', '1', '', 1, '1', '1'),
	('DEMO_CUSTOMER.NAME', 'DEMO_CUSTOMER', 'NAME', 'NAME', 'String', '64', '0', '', 2, '1', '0'),
	('DEMO_CUSTOMER.CITY', 'DEMO_CUSTOMER', 'CITY', 'CITY', 'String', '64', '0', '', 3, '1', '0'),
	('DEMO_CUSTOMER.CREDIT', 'DEMO_CUSTOMER', 'CREDIT', 'CREDIT', 'Numeric', '10,2', '0', '', 4, '1', '0');
INSERT INTO DEMO_CUSTOMER (ID, NAME, CITY, CREDIT) VALUES ('C1', 'Acme', 'Paris', 1200), ('C2', 'Globex', 'Lyon', 800), ('C3', 'Initech', 'Paris', 300);
-- The example's process directory and its demo process "Leave request": START -> Draft -> Approve -> end. Members of the
-- directory's group Sales and bob may start it; the approval is a candidate-group step for bob and carol (one claims it).
-- The role Manager (alice) manages the HR processes, bob the IT ones (SYS_ADMIN_PERSON), admin all of them.
-- Its business data (DEMO_LEAVE, one row per process instance, PIID) is the template's business object.
INSERT INTO SOA_BPM_PROCESS_CATALOG_T (SYS_CATALOG_ID, SYS_PARENT_ID, ORG_ID, PROCESS_CATALOG_NAME) VALUES
	('CAT_OFFICE', '0', 'ixroza', 'Office'), ('CAT_HR', 'CAT_OFFICE', 'ixroza', 'Human resources'), ('CAT_IT', 'CAT_OFFICE', 'ixroza', 'IT');
INSERT INTO SOA_BPM_TEMPLATE_T (SYS_PROTEMP_ID, SYS_CATALOG_ID, PROTEMP_NAME, PROTEMP_DIS_NAME, PROTEMP_TYPE, REFERENCT_PROTEMP, PROTEMP_VERSION,
	USE_WORK_STATE, PROTEMP_STATE, CREATOR, CREATE_DATE, REMARK, PROCESSNAMERULE, PROCESSNORULE, PROCESSNOGENGER, PROCESSNOGENGERACTIVITY,
	SYS_WARM_DAY, SYS_START_PERSON, SYS_ADMIN_PERSON, SYS_REPAIR_PERSON, SYS_TIMESTAMP, ARCHIVE_IS_DELETE) VALUES
	('DEMO_LEAVE', 'CAT_HR', 'Leave', 'Leave request', '1', '', '1', '2', '1', 'admin', '2026-01-01', '', 'RULE_SEQ', '', '', '', '3', '|Sales|,|bob|', '|admin|,|Manager|', '', '1', '0'),
	('DEMO_ACCOUNT', 'CAT_IT', 'Account', 'Account request', '1', '', '1', '2', '1', 'admin', '2026-01-01', '', 'RULE_DEPT_DAY', '', '', '', '3', '|IT|,|Manager|', '|admin|,|bob|', '', '1', '0');
INSERT INTO SOA_BPM_ACTIVE_BASIC_T (SYS_ACTIVE_ID, SYS_PROTEMP_ID, SYS_ACTIVE_NAME, SYS_WARM_DAY, SYS_ACTIVE_TYPE, SYS_ACTIVE_STATE, CREATOR, CREATE_TIME, SYS_DESCRIPTION) VALUES
	('LEAVE_DRAFT', 'DEMO_LEAVE', 'Draft', '3', '1', '1', 'admin', '', ''), ('LEAVE_APPROVE', 'DEMO_LEAVE', 'Approve', '3', '2', '1', 'admin', '', ''),
	('ACCOUNT_DRAFT', 'DEMO_ACCOUNT', 'Draft', '3', '1', '1', 'admin', '', '');
INSERT INTO SOA_BPM_ACTIVE_JOIN_T (SYS_JOIN_ID, SYS_PROTEMP_ID, SYS_JOIN_NAME, SYS_JOIN_DESC, SYS_START_ID, SYS_START_NAME, SYS_END_ID, SYS_END_NAME, SYS_BRANCH_ID, CREATOR, CREATE_TIME) VALUES
	('LEAVE_J1', 'DEMO_LEAVE', '', '', 'START', 'START', 'LEAVE_DRAFT', 'Draft', '', 'admin', ''),
	('LEAVE_J2', 'DEMO_LEAVE', '', '', 'LEAVE_DRAFT', 'Draft', 'LEAVE_APPROVE', 'Approve', '', 'admin', ''),
	('ACCOUNT_J1', 'DEMO_ACCOUNT', '', '', 'START', 'START', 'ACCOUNT_DRAFT', 'Draft', '', 'admin', '');
INSERT INTO SOA_BPM_ACTIVE_ATTEND_T (SYS_ATTEND_PERSON_ID, SYS_ACTIVE_ID, SYS_ATTEND_TYPE, SYS_ATTEND_PERSON, SYS_DYNAMIC_TYPE, SYS_DYNAMIC_VALUE,
	SYS_DEFAULT_USER_TYPE, SYS_DEFAULT_USER, SYS_ANYUSER_HANDLETYPE) VALUES ('LEAVE_APPROVE_P', 'LEAVE_APPROVE', '2', 'P|bob,carol', '', '', '', '', '');
INSERT INTO SOA_BPM_ACTIVE_FUNCTION_T (SYS_FUNCTION_ID, SYS_ACTIVE_ID, SYS_FUNCTION_TYPE, SYS_OP_NAME_EN, SYS_OP_NAME_ZH, SYS_SHOW_NAME, IS_USE,
	SYS_EXTERNAL_SER, SYS_ATTRIBUTE_TYPE, SYS_ATTRIBUTE_VALUE, SYS_BUTTON_ORDER) VALUES
	('LEAVE_DRAFT_NEXT', 'LEAVE_DRAFT', '1', 'Next', '提交', 'Submit', '1', '', '', '', '1'),
	('LEAVE_APPROVE_NEXT', 'LEAVE_APPROVE', '1', 'Next', '办结', 'Approve', '1', '', '', '', '1'),
	('LEAVE_APPROVE_BACK', 'LEAVE_APPROVE', '1', 'SendBack', '退回', 'Send back', '1', '', '3', '', '2'),
	('ACCOUNT_DRAFT_NEXT', 'ACCOUNT_DRAFT', '1', 'Next', '提交', 'Submit', '1', '', '', '', '1'),
	('LEAVE_DRAFT_STOP', 'LEAVE_DRAFT', '1', 'Terminate', '终止', 'Withdraw', '1', '', '', '', '2'),
	('LEAVE_DRAFT_CALLBACK', 'LEAVE_DRAFT', '1', 'CallBack', '收回', 'Call back', '1', '', '', '', '3'),
	('LEAVE_APPROVE_FORWARD', 'LEAVE_APPROVE', '1', 'SendToOther', '转派', 'Forward', '1', '', '', '', '3'),
	('LEAVE_APPROVE_STOP', 'LEAVE_APPROVE', '1', 'Terminate', '终止', 'Reject', '1', '', '', '', '4');
INSERT INTO SOA_BPM_ACTIVE_FORM_T (SYS_FORM_ID, SYS_ACTIVE_ID, SYS_FORM_NAME, SYS_FORM_TYPE, SYS_FORM_APP, SYS_FORM_URL, SYS_FORM_REFE, SYS_FORM_REFE_VALUE, SYS_FORM_ORDER) VALUES
	('LEAVE_DRAFT_FORM', 'LEAVE_DRAFT', 'Leave form', '1', 'DEMO_LEAVE_UI', '', '1', '', '1'),
	('LEAVE_APPROVE_FORM', 'LEAVE_APPROVE', 'Leave form', '1', 'DEMO_LEAVE_UI', '', '1', '', '1');
CREATE TABLE DEMO_LEAVE (ID VARCHAR(32) PRIMARY KEY, PIID VARCHAR(64), DAYS INT, REASON VARCHAR(255));
INSERT INTO SOADO (ID, NO, NAME, DESCRIPTION, TYPENO, MEMO, SYSOBJFLAG, ISSTARTLOG, ARCHIVE_STATE) VALUES ('DEMO_LEAVE', 'DEMO_LEAVE', 'DEMO_LEAVE', 'Leave request form', 'sqlserver', '', 'false', 'false', '0');
INSERT INTO SOADO_DB (ID, DOID, SCHEMANAME, TABLENAME, DOCREATETYPE, JNDINAME) VALUES ('DEMO_LEAVE', 'DEMO_LEAVE', 'dbo', 'DEMO_LEAVE', '1', 'jdbc');
INSERT INTO SOADOFIELD (ID, DOID, FIELDSHOWNAME, FIELDNAME, FIELDTYPENO, FIELDLENGTH, PKFLAG, DESCRIPTION, SN, ISUSED, NULLFLAG) VALUES
	('DEMO_LEAVE.ID', 'DEMO_LEAVE', 'ID', 'ID', 'String', '32', '1', '', 1, '1', '1'),
	('DEMO_LEAVE.PIID', 'DEMO_LEAVE', 'PIID', 'PIID', 'String', '64', '0', '', 2, '1', '0'),
	('DEMO_LEAVE.DAYS', 'DEMO_LEAVE', 'DAYS', 'DAYS', 'Int', '', '0', '', 3, '1', '0'),
	('DEMO_LEAVE.REASON', 'DEMO_LEAVE', 'REASON', 'REASON', 'String', '255', '0', '', 4, '1', '0');
INSERT INTO SOA_BPM_TEMPBO_T (TEMPBO_ID, SYS_PROTEMP_ID, BO_ID, REMARK, SYS_PROTEMP_NAME, BO_NAME) VALUES ('LEAVE_BO', 'DEMO_LEAVE', 'DEMO_LEAVE', '', 'Leave request', 'leave');
-- The example's web-service data object: suppliers kept by a remote service (the web-service stand-in, whose store
-- ws-data.sql fills); SOAWSDO.ENDPOINT is set at each start to where the stand-in listens.
INSERT INTO SOADO (ID, NO, NAME, DESCRIPTION, TYPENO, MEMO, SYSOBJFLAG, ISSTARTLOG, ARCHIVE_STATE) VALUES ('DEMO_SUPPLIER', 'DEMO_SUPPLIER', 'DEMO_SUPPLIER', 'Suppliers (web service)', 'ws', '', 'false', 'false', '0');
INSERT INTO SOADO_DB (ID, DOID, SCHEMANAME, TABLENAME, DOCREATETYPE, JNDINAME) VALUES ('DEMO_SUPPLIER', 'DEMO_SUPPLIER', 'dbo', 'DEMO_SUPPLIER', '1', 'jdbc');
INSERT INTO SOADOFIELD (ID, DOID, FIELDSHOWNAME, FIELDNAME, FIELDTYPENO, FIELDLENGTH, PKFLAG, DESCRIPTION, SN, ISUSED, NULLFLAG) VALUES
	('DEMO_SUPPLIER.ID', 'DEMO_SUPPLIER', 'ID', 'ID', 'String', '32', '1', '', 1, '1', '1'),
	('DEMO_SUPPLIER.PARENT_ID', 'DEMO_SUPPLIER', 'PARENT_ID', 'PARENT_ID', 'String', '32', '0', '', 2, '1', '0'),
	('DEMO_SUPPLIER.NAME', 'DEMO_SUPPLIER', 'NAME', 'NAME', 'String', '64', '0', '', 3, '1', '0'),
	('DEMO_SUPPLIER.CITY', 'DEMO_SUPPLIER', 'CITY', 'CITY', 'String', '64', '0', '', 4, '1', '0'),
	('DEMO_SUPPLIER.RATING', 'DEMO_SUPPLIER', 'RATING', 'RATING', 'Int', '', '0', '', 5, '1', '0');
INSERT INTO SOAWSDO (WSDOID, ENDPOINT) VALUES ('DEMO_SUPPLIER', '');
-- The routing demos. "Expense claim": Draft (its Submit checks the amount and marks the claim submitted; it may skip
-- straight to Pay) -> Check (by the claim's checker, a variable) -> a branch on the amount: over 1000 to a countersign
-- (60% of alice, bob and carol), else straight to Pay (the directory's top group; entering it asks the budget web service).
INSERT INTO SOA_BPM_TEMPLATE_T (SYS_PROTEMP_ID, SYS_CATALOG_ID, PROTEMP_DIS_NAME, PROTEMP_VERSION, USE_WORK_STATE, PROTEMP_STATE, PROCESSNAMERULE,
	SYS_WARM_DAY, SYS_START_PERSON, SYS_ADMIN_PERSON, SYS_TIMESTAMP) VALUES
	('DEMO_EXPENSE', 'CAT_HR', 'Expense claim', '1', '2', '1', 'RULE_SEQ', '3', '|All|', '|admin|,|Manager|', '1'),
	('DEMO_ONBOARD', 'CAT_HR', 'Onboarding', '1', '2', '1', 'RULE_SEQ', '3', '|Manager|', '|admin|,|Manager|', '1'),
	('DEMO_PROJECT', 'CAT_IT', 'Project', '1', '2', '1', 'RULE_SEQ', '3', '|Manager|,|bob|', '|admin|,|bob|', '1');
INSERT INTO SOA_BPM_ACTIVE_BASIC_T (SYS_ACTIVE_ID, SYS_PROTEMP_ID, SYS_ACTIVE_NAME, SYS_WARM_DAY, SYS_ACTIVE_TYPE, SYS_ACTIVE_STATE) VALUES
	('EXP_DRAFT', 'DEMO_EXPENSE', 'Draft', '3', '1', '1'), ('EXP_CHECK', 'DEMO_EXPENSE', 'Check', '3', '1', '1'),
	('EXP_ROUTE', 'DEMO_EXPENSE', 'Route', '3', '5', '1'), ('EXP_SIGN', 'DEMO_EXPENSE', 'Sign off', '3', '3', '1'),
	('EXP_PAY', 'DEMO_EXPENSE', 'Pay', '3', '1', '1'),
	('ONB_DRAFT', 'DEMO_ONBOARD', 'Draft', '3', '1', '1'), ('ONB_ACCOUNT', 'DEMO_ONBOARD', 'Account', '3', '6', '1'),
	('ONB_WELCOME', 'DEMO_ONBOARD', 'Welcome', '3', '1', '1'),
	('ONB_MENTOR', 'DEMO_ONBOARD', 'Mentor', '3', '1', '1'), ('ONB_BUDDY', 'DEMO_ONBOARD', 'Buddy', '3', '1', '1'),
	('ONB_LEAVE', 'DEMO_ONBOARD', 'First leave', '3', '6', '1'),
	('PRJ_DRAFT', 'DEMO_PROJECT', 'Draft', '3', '1', '1'), ('PRJ_REVIEW', 'DEMO_PROJECT', 'Review', '3', '4', '1'),
	('PRJ_TECH', 'DEMO_PROJECT', 'Technical review', '3', '1', '1'), ('PRJ_BUDGET', 'DEMO_PROJECT', 'Budget leave', '3', '6', '1'),
	('PRJ_VOTE', 'DEMO_PROJECT', 'Vote', '3', '3', '1'), ('PRJ_CLOSE', 'DEMO_PROJECT', 'Closing leave', '3', '6', '1'),
	('PRJ_WRAPUP', 'DEMO_PROJECT', 'Wrap-up', '3', '1', '1');
INSERT INTO SOA_BPM_ACTIVE_JOIN_T (SYS_JOIN_ID, SYS_PROTEMP_ID, SYS_START_ID, SYS_END_ID) VALUES
	('EXP_J1', 'DEMO_EXPENSE', 'START', 'EXP_DRAFT'), ('EXP_J2', 'DEMO_EXPENSE', 'EXP_DRAFT', 'EXP_CHECK'),
	('EXP_J3', 'DEMO_EXPENSE', 'EXP_CHECK', 'EXP_ROUTE'), ('EXP_J4', 'DEMO_EXPENSE', 'EXP_SIGN', 'EXP_PAY'),
	('ONB_J1', 'DEMO_ONBOARD', 'START', 'ONB_DRAFT'), ('ONB_J2', 'DEMO_ONBOARD', 'ONB_DRAFT', 'ONB_ACCOUNT'),
	('ONB_J3', 'DEMO_ONBOARD', 'ONB_ACCOUNT', 'ONB_WELCOME'), ('ONB_J4', 'DEMO_ONBOARD', 'ONB_WELCOME', 'ONB_MENTOR'),
	('ONB_J5', 'DEMO_ONBOARD', 'ONB_MENTOR', 'ONB_BUDDY'), ('ONB_J6', 'DEMO_ONBOARD', 'ONB_BUDDY', 'ONB_LEAVE'),
	('PRJ_J1', 'DEMO_PROJECT', 'START', 'PRJ_DRAFT'), ('PRJ_J2', 'DEMO_PROJECT', 'PRJ_DRAFT', 'PRJ_REVIEW'),
	('PRJ_J3', 'DEMO_PROJECT', 'PRJ_REVIEW', 'PRJ_VOTE'), ('PRJ_J4', 'DEMO_PROJECT', 'PRJ_VOTE', 'PRJ_CLOSE'),
	('PRJ_J5', 'DEMO_PROJECT', 'PRJ_CLOSE', 'PRJ_WRAPUP');
-- Countersign rules, the parallel review's branches and the sub-processes (the project's budget and closing leave wait for
-- their leave request, and so does the onboarding's first leave request; its account request doesn't wait).
INSERT INTO SOA_BPM_ACTIVE_EXTEND_T (SYS_EXTEND_ID, SYS_ACTIVE_ID, SYS_AUDIT_RULE, SYS_RULE_VALUE, SYS_PASS_CONDITION, SYS_BAKC_CONDITION,
	SYS_ACTIVE_MULTI, SYS_C_ACTIVE_ID, SYS_C_AVTIVE_TYPE) VALUES
	('EXP_SIGN_X', 'EXP_SIGN', '1', '60%', 'true', 'true', '', '', ''), ('PRJ_VOTE_X', 'PRJ_VOTE', '2', '2', 'true', 'true', '', '', ''),
	('PRJ_REVIEW_X1', 'PRJ_REVIEW', '', '', '', '', 'PRJ_TECH', '', ''), ('PRJ_REVIEW_X2', 'PRJ_REVIEW', '', '', '', '', 'PRJ_BUDGET', '', ''),
	('PRJ_BUDGET_X', 'PRJ_BUDGET', '', '', '', '', '', 'DEMO_LEAVE', '1'), ('ONB_ACCOUNT_X', 'ONB_ACCOUNT', '', '', '', '', '', 'DEMO_ACCOUNT', '2'),
	('PRJ_CLOSE_X', 'PRJ_CLOSE', '', '', '', '', '', 'DEMO_LEAVE', '1'), ('ONB_LEAVE_X', 'ONB_LEAVE', '', '', '', '', '', 'DEMO_LEAVE', '1');
INSERT INTO SOA_BPM_ACTIVE_BRANCHCON_T (SYS_BRANCH_ID, SYS_ACTIVE_ID, SYS_BRANCH_RULE, SYS_RULE_NAME, SYS_BRANCH_CHOOSE, SYS_ELSE_FLAG) VALUES
	('EXP_ROUTE_B1', 'EXP_ROUTE', 'V_EXP_AMOUNT|>|1000', 'Large claim', 'EXP_SIGN', '0'), ('EXP_ROUTE_B2', 'EXP_ROUTE', '', 'Else', 'EXP_PAY', '1');
-- Participants of each kind: a variable's users (the claim's checker), the default group, explicit users, a group, a role,
-- and the user who handled an earlier step, or that user's role or group, looked up in the directory.
INSERT INTO SOA_BPM_ACTIVE_ATTEND_T (SYS_ATTEND_PERSON_ID, SYS_ACTIVE_ID, SYS_ATTEND_TYPE, SYS_ATTEND_PERSON, SYS_DYNAMIC_TYPE, SYS_DYNAMIC_VALUE,
	SYS_DEFAULT_USER_TYPE, SYS_DEFAULT_USER, SYS_ANYUSER_HANDLETYPE) VALUES
	('EXP_CHECK_P', 'EXP_CHECK', '3', '', '5', 'V_EXP_CHECKER|P', '', '', '3'), ('EXP_SIGN_P', 'EXP_SIGN', '2', 'P|alice,bob,carol', '', '', '', '', ''),
	('EXP_PAY_P', 'EXP_PAY', '1', '', '', '', '', '', ''), ('ONB_WELCOME_P', 'ONB_WELCOME', '2', 'R|Manager', '', '', '', '', ''),
	('ONB_MENTOR_P', 'ONB_MENTOR', '3', '', '4', 'ONB_DRAFT|R', '', '', '1'), ('ONB_BUDDY_P', 'ONB_BUDDY', '3', '', '1', 'ONB_DRAFT|1', '', '', '1'),
	('PRJ_TECH_P', 'PRJ_TECH', '2', 'G|IT', '', '', '', '', ''), ('PRJ_WRAPUP_P', 'PRJ_WRAPUP', '3', '', '4', 'PRJ_DRAFT|P', '', '', '1'), ('PRJ_VOTE_P', 'PRJ_VOTE', '2', 'P|alice,bob,carol', '', '', '', '', '');
INSERT INTO SOA_BPM_ACTIVE_FUNCTION_T (SYS_FUNCTION_ID, SYS_ACTIVE_ID, SYS_FUNCTION_TYPE, SYS_OP_NAME_EN, SYS_OP_NAME_ZH, SYS_SHOW_NAME, IS_USE,
	SYS_ATTRIBUTE_TYPE, SYS_ATTRIBUTE_VALUE, SYS_BUTTON_ORDER) VALUES
	('EXP_DRAFT_NEXT', 'EXP_DRAFT', '1', 'Next', '提交', 'Submit', '1', '', '', '1'),
	('EXP_DRAFT_SKIP', 'EXP_DRAFT', '1', 'SendByPass', '特送', 'Send to payment', '1', '2', 'EXP_PAY', '2'),
	('EXP_CHECK_NEXT', 'EXP_CHECK', '1', 'Next', '提交', 'Checked', '1', '', '', '1'),
	('EXP_CHECK_BACK', 'EXP_CHECK', '1', 'SendBack', '退回', 'Send back', '1', '1', '', '2'),
	('EXP_SIGN_AGREE', 'EXP_SIGN', '1', 'Agree', '同意', 'Agree', '1', '', '', '1'),
	('EXP_SIGN_DISAGREE', 'EXP_SIGN', '1', 'Disagree', '不同意', 'Disagree', '1', '', '', '2'),
	('EXP_PAY_NEXT', 'EXP_PAY', '1', 'Next', '办结', 'Paid', '1', '', '', '1'),
	('EXP_PAY_BACK', 'EXP_PAY', '1', 'SendBack', '退回', 'Back to the claimant', '1', '2', 'EXP_DRAFT', '2'),
	('ONB_DRAFT_NEXT', 'ONB_DRAFT', '1', 'Next', '提交', 'Submit', '1', '', '', '1'),
	('ONB_WELCOME_NEXT', 'ONB_WELCOME', '1', 'Next', '提交', 'Done', '1', '', '', '1'),
	('ONB_MENTOR_NEXT', 'ONB_MENTOR', '1', 'Next', '提交', 'Done', '1', '', '', '1'),
	('ONB_BUDDY_NEXT', 'ONB_BUDDY', '1', 'Next', '办结', 'Done', '1', '', '', '1'),
	('PRJ_DRAFT_NEXT', 'PRJ_DRAFT', '1', 'Next', '提交', 'Submit', '1', '', '', '1'),
	('PRJ_TECH_NEXT', 'PRJ_TECH', '1', 'Next', '提交', 'Reviewed', '1', '', '', '1'),
	('PRJ_WRAPUP_NEXT', 'PRJ_WRAPUP', '1', 'Next', '办结', 'Done', '1', '', '', '1'),
	('PRJ_VOTE_AGREE', 'PRJ_VOTE', '1', 'Agree', '同意', 'Agree', '1', '', '', '1'),
	('PRJ_VOTE_DISAGREE', 'PRJ_VOTE', '1', 'Disagree', '不同意', 'Disagree', '1', '', '', '2');
-- Work items on buttons: Submit of a claim validates its amount (1 to 5000) and then marks it submitted; entering Pay asks the
-- budget web service whether the claim's budget is approved; Submit of a project starts an account request for its first reviewer.
INSERT INTO SOA_BPM_ACTIVE_TASK_T (SYS_TASK_ID, SYS_FUNCTION_ID, SYS_TASK_TYPE, SYS_TASK_NAME, SYS_VALID_MSG, SYS_AUTOTASK_TYPE, SYS_AUTOTASK_WS,
	SYS_PROTEMP_ID, SYS_TASK_ORDER, SYS_VALID_RULE, SYS_LOGIC_TYPE) VALUES
	('EXP_DRAFT_VALID', 'EXP_DRAFT_NEXT', '2', 'Amount', 'the amount must be between 1 and 5000', '', '', 'DEMO_EXPENSE', '1', 'V_EXP_AMOUNT|>=|1;V_EXP_AMOUNT|<=|5000', '1'),
	('EXP_DRAFT_MARK', 'EXP_DRAFT_NEXT', '3', 'Mark submitted', '', '2', '', 'DEMO_EXPENSE', '2', '', ''),
	('EXP_PAY_BUDGET', 'EXP_PAY_NEXT', '1', 'Budget approved', '', '3', 'V_EXP_BUDGET', 'DEMO_EXPENSE', '1', '', ''),
	('PRJ_DRAFT_ACCOUNT', 'PRJ_DRAFT_NEXT', '3', 'Account request', '', '1', '', 'DEMO_ACCOUNT', '1', '', '');
INSERT INTO SOA_BPM_ACTIVE_FORMTASK_T (SYS_MUTUAL_ID, SYS_TASK_ID, SYS_MUTUAL_OBJECT, SYS_MUTUAL_FIELD, SYS_SETTER_VALUE, SYS_TARGET_VALUE) VALUES
	('EXP_DRAFT_MARK_F', 'EXP_DRAFT_MARK', 'DEMO_EXPENSE', 'STATUS', '8', 'submitted');
-- The claim's business data (one row per process instance) and the variables read from it or from the budget web service,
-- whose address is set at each start to where the web-service stand-in listens.
CREATE TABLE DEMO_EXPENSE (ID VARCHAR(32) PRIMARY KEY, PIID VARCHAR(64), AMOUNT INT, CHECKER VARCHAR(64), STATUS VARCHAR(32));
INSERT INTO SOADO (ID, NO, NAME, DESCRIPTION, TYPENO, MEMO, SYSOBJFLAG, ISSTARTLOG, ARCHIVE_STATE) VALUES ('DEMO_EXPENSE', 'DEMO_EXPENSE', 'DEMO_EXPENSE', 'Expense claim form', 'sqlserver', '', 'false', 'false', '0');
INSERT INTO SOADO_DB (ID, DOID, SCHEMANAME, TABLENAME, DOCREATETYPE, JNDINAME) VALUES ('DEMO_EXPENSE', 'DEMO_EXPENSE', 'dbo', 'DEMO_EXPENSE', '1', 'jdbc');
INSERT INTO SOADOFIELD (ID, DOID, FIELDSHOWNAME, FIELDNAME, FIELDTYPENO, FIELDLENGTH, PKFLAG, DESCRIPTION, SN, ISUSED, NULLFLAG) VALUES
	('DEMO_EXPENSE.ID', 'DEMO_EXPENSE', 'ID', 'ID', 'String', '32', '1', '', 1, '1', '1'),
	('DEMO_EXPENSE.PIID', 'DEMO_EXPENSE', 'PIID', 'PIID', 'String', '64', '0', '', 2, '1', '0'),
	('DEMO_EXPENSE.AMOUNT', 'DEMO_EXPENSE', 'AMOUNT', 'AMOUNT', 'Int', '', '0', '', 3, '1', '0'),
	('DEMO_EXPENSE.CHECKER', 'DEMO_EXPENSE', 'CHECKER', 'CHECKER', 'String', '64', '0', '', 4, '1', '0'),
	('DEMO_EXPENSE.STATUS', 'DEMO_EXPENSE', 'STATUS', 'STATUS', 'String', '32', '0', '', 5, '1', '0');
INSERT INTO SOA_BPM_TEMPBO_T (TEMPBO_ID, SYS_PROTEMP_ID, BO_ID, REMARK, SYS_PROTEMP_NAME, BO_NAME) VALUES ('EXP_BO', 'DEMO_EXPENSE', 'DEMO_EXPENSE', '', 'Expense claim', 'expense');
INSERT INTO SOA_BPM_VARIABLE_T (SYS_VARIABLE_ID, SYS_PROTEMP_ID, VAR_TYPE, VAR_NAME_EN, VAR_NAME_ZH, SERVICE_NAME, BO_NAME, BO_FIELD, SERVICE_NAME_FUN) VALUES
	('V_EXP_AMOUNT', 'DEMO_EXPENSE', '1', 'amount', '金额', '', 'expense', 'AMOUNT', ''),
	('V_EXP_CHECKER', 'DEMO_EXPENSE', '1', 'checker', '审核人', '', 'expense', 'CHECKER', ''),
	('V_EXP_BUDGET', 'DEMO_EXPENSE', '2', 'budget', '预算', 'http://127.0.0.1:0/services/DEMO_BUDGET', '', '', 'APPROVED');
INSERT INTO SOADO (ID, NO, NAME, DESCRIPTION, TYPENO, MEMO, SYSOBJFLAG, ISSTARTLOG, ARCHIVE_STATE) VALUES ('DEMO_BUDGET', 'DEMO_BUDGET', 'DEMO_BUDGET', 'Budget approvals (web service)', 'ws', '', 'false', 'false', '0');
INSERT INTO SOADO_DB (ID, DOID, SCHEMANAME, TABLENAME, DOCREATETYPE, JNDINAME) VALUES ('DEMO_BUDGET', 'DEMO_BUDGET', 'dbo', 'DEMO_BUDGET', '1', 'jdbc');
INSERT INTO SOADOFIELD (ID, DOID, FIELDSHOWNAME, FIELDNAME, FIELDTYPENO, FIELDLENGTH, PKFLAG, DESCRIPTION, SN, ISUSED, NULLFLAG) VALUES
	('DEMO_BUDGET.ID', 'DEMO_BUDGET', 'ID', 'ID', 'String', '32', '1', '', 1, '1', '1'),
	('DEMO_BUDGET.PIID', 'DEMO_BUDGET', 'PIID', 'PIID', 'String', '64', '0', '', 2, '1', '0'),
	('DEMO_BUDGET.APPROVED', 'DEMO_BUDGET', 'APPROVED', 'APPROVED', 'String', '8', '0', '', 3, '1', '0'),
	('DEMO_BUDGET.DECISION', 'DEMO_BUDGET', 'DECISION', 'DECISION', 'String', '8', '0', '', 4, '1', '0');
INSERT INTO SOAWSDO (WSDOID, ENDPOINT) VALUES ('DEMO_BUDGET', '');
