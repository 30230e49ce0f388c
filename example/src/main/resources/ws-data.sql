-- The web-service stand-in's own store for the example: the records of the remote supplier service (a tree by PARENT_ID).
CREATE TABLE DEMO_SUPPLIER (ID VARCHAR(32) PRIMARY KEY, PARENT_ID VARCHAR(32), NAME VARCHAR(64), CITY VARCHAR(64), RATING INT);
INSERT INTO DEMO_SUPPLIER (ID, PARENT_ID, NAME, CITY, RATING) VALUES ('S1', '0', 'Northwind', 'Paris', 5), ('S2', 'S1', 'Northwind Lyon', 'Lyon', 4),
	('S3', 'S1', 'Northwind Nice', 'Nice', 2), ('S4', '0', 'Contoso', 'Paris', 3), ('S5', 'S4', 'Contoso Lille', 'Lille', 4);
-- The finance system's budget approvals, one per process instance (PIID): the budget variable reads APPROVED, the IBM
-- purchase's branch DECISION (YES: buy, NO: reject).
CREATE TABLE DEMO_BUDGET (ID VARCHAR(32) PRIMARY KEY, PIID VARCHAR(64), APPROVED VARCHAR(8), DECISION VARCHAR(8));
