-- The stand-in servers' small database (see SampleDb.java): tables that screens query.
CREATE TABLE ITEMS (ID INT PRIMARY KEY, NAME VARCHAR(50), QTY INT);
INSERT INTO ITEMS VALUES (1, 'Apple', 10), (2, 'Pear', 5), (3, 'Plum', 7);
