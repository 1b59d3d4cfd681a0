-- The content database: schema and a small sample content with invented names.
-- The build turns it into the iMDX.zip asset holding iMDX.sqlite.
--
-- iv_mono holds the attributes of each study iv_id:
--   sub_section_id 1, 2 (and 3 for a Y-site's third) are its participants:
--     name_id 1 title, 2 concentration, 14 vehicle;
--   sub_section_id 4 is the study itself:
--     name_id 1 result (C, I, U, V or N), 3 storage, 4 study period, 5 container,
--     6 physical compatibility, 7 chemical stability, 8 test solution.
-- A drug's agent_id is the value_id of its name, so a drug's own row can be told from its
-- partners in the results.

CREATE TABLE iv_value_lookup (value_id INTEGER PRIMARY KEY, value TEXT);
CREATE TABLE iv_mono (iv_id INTEGER, sub_section_id INTEGER, name_id INTEGER, value_id INTEGER);
CREATE TABLE iv_mono_agent_int (iv_id INTEGER, agent_id INTEGER, is_ysite INTEGER, is_admix INTEGER, is_solution INTEGER);
CREATE TABLE iv_drug_agent_idx (id INTEGER PRIMARY KEY, name TEXT, agent_id INTEGER, value_id INTEGER);
CREATE TABLE selected_agents (id INTEGER, name TEXT, agent_id INTEGER, value_id INTEGER, locked INTEGER DEFAULT 0);
CREATE TABLE lookup_common_solutions (title TEXT);
CREATE TABLE iv_agent_id_drug_id_xref (agent_id INTEGER, drug_id INTEGER);
CREATE TABLE app_about (about TEXT);
CREATE TABLE customer_password (password TEXT PRIMARY KEY, valid_days INTEGER, expiration_date INTEGER);
CREATE TABLE app_state (key TEXT, value, title TEXT);

-- The DAO addresses these rows by rowid: 4 the current agent, 5 the item picked on a results
-- screen, 6 the drug combination's title, 7 the results tab (0 solutions, 1 Y-site, 2 admixture).
INSERT INTO app_state (rowid, key, value, title) VALUES
  (4, 'current_agent_id', NULL, NULL),
  (5, 'current_selection', NULL, NULL),
  (6, 'current_multiple_title', NULL, NULL),
  (7, 'current_single_results_tab', 0, NULL);

INSERT INTO app_about VALUES ('Sample content: invented drugs and solutions for trying the app.');

INSERT INTO iv_value_lookup VALUES
  (1, 'C'), (2, 'I'), (3, 'U'), (4, 'V'), (5, 'N'),
  (101, 'Bextafol'), (102, 'Morindazole'), (103, 'Quelaprine'), (104, 'Zorvamine'), (105, 'Talvucept'),
  (201, 'Aquaven 5%'), (202, 'Clorisol 0.9%'), (203, 'Lactiver Ringer'),
  (301, '1 mg/mL'), (302, '2 mg/mL'), (303, '4 mg/mL'), (304, '8 mg/mL'), (305, '0.5 mg/mL'), (306, '5 mg/mL'),
  (401, 'Room temperature'), (402, 'Refrigerated'), (403, '24 hours'), (404, '7 days'),
  (405, 'PVC bag'), (406, 'Glass bottle'), (407, 'No visible change'), (408, 'Precipitate formed'),
  (409, 'Under 10% loss'), (410, 'Over 10% loss in 4 hours');

INSERT INTO iv_drug_agent_idx VALUES
  (1, 'Bextafol', 101, 101), (2, 'Morindazole', 102, 102), (3, 'Quelaprine', 103, 103),
  (4, 'Zorvamine', 104, 104), (5, 'Talvucept', 105, 105);

INSERT INTO iv_agent_id_drug_id_xref VALUES (101, 5001), (102, 5002), (103, 5003), (104, 5004), (105, 5005);

INSERT INTO lookup_common_solutions VALUES ('Aquaven 5%'), ('Clorisol 0.9%');

-- Solution studies 1 to 6, Y-site studies 10 to 15, admixture studies 20 to 23.
INSERT INTO iv_mono_agent_int VALUES
  (1, 104, 0, 0, 1), (2, 104, 0, 0, 1), (3, 104, 0, 0, 1), (4, 104, 0, 0, 1), (5, 104, 0, 0, 1), (6, 102, 0, 0, 1),
  (10, 104, 1, 0, 0), (10, 102, 1, 0, 0), (11, 104, 1, 0, 0), (11, 102, 1, 0, 0),
  (12, 104, 1, 0, 0), (12, 103, 1, 0, 0), (13, 103, 1, 0, 0), (13, 104, 1, 0, 0),
  (14, 104, 1, 0, 0), (14, 101, 1, 0, 0), (15, 102, 1, 0, 0), (15, 103, 1, 0, 0),
  (20, 104, 0, 1, 0), (20, 102, 0, 1, 0), (21, 104, 0, 1, 0), (21, 102, 0, 1, 0),
  (22, 104, 0, 1, 0), (22, 103, 0, 1, 0), (23, 102, 0, 1, 0), (23, 103, 0, 1, 0);

INSERT INTO iv_mono VALUES
  (1, 1, 1, 104), (1, 1, 2, 302), (1, 2, 1, 201), (1, 4, 1, 1), (1, 4, 3, 401), (1, 4, 4, 403),
  (1, 4, 5, 405), (1, 4, 6, 407), (1, 4, 7, 409),
  (2, 1, 1, 104), (2, 1, 2, 304), (2, 2, 1, 201), (2, 4, 1, 1), (2, 4, 3, 402), (2, 4, 4, 404), (2, 4, 5, 406),
  (3, 1, 1, 104), (3, 1, 2, 302), (3, 2, 1, 202), (3, 4, 1, 1), (3, 4, 3, 401), (3, 4, 4, 403), (3, 4, 6, 407),
  (4, 1, 1, 104), (4, 1, 14, 201), (4, 2, 1, 202), (4, 4, 1, 2), (4, 4, 3, 401), (4, 4, 6, 408), (4, 4, 7, 410),
  (5, 1, 1, 104), (5, 1, 2, 303), (5, 1, 14, 202), (5, 2, 1, 203), (5, 4, 1, 3), (5, 4, 4, 403),
  (6, 1, 1, 102), (6, 1, 2, 301), (6, 2, 1, 201), (6, 4, 1, 1),
  (10, 1, 1, 104), (10, 1, 2, 301), (10, 1, 14, 201), (10, 2, 1, 102), (10, 2, 2, 302),
  (10, 4, 1, 1), (10, 4, 3, 401), (10, 4, 6, 407), (10, 4, 8, 201),
  (11, 1, 1, 104), (11, 1, 2, 303), (11, 2, 1, 102), (11, 2, 2, 302), (11, 2, 14, 202), (11, 4, 1, 1), (11, 4, 4, 403),
  (12, 1, 1, 104), (12, 1, 2, 302), (12, 2, 1, 103), (12, 2, 2, 305), (12, 3, 1, 201), (12, 4, 1, 1),
  (13, 1, 1, 103), (13, 1, 2, 301), (13, 2, 1, 104), (13, 2, 2, 306), (13, 4, 1, 2), (13, 4, 6, 408),
  (14, 1, 1, 104), (14, 1, 2, 302), (14, 2, 1, 101), (14, 2, 2, 301), (14, 4, 1, 5),
  (15, 1, 1, 102), (15, 1, 2, 302), (15, 2, 1, 103), (15, 2, 2, 301), (15, 4, 1, 3),
  (20, 1, 1, 104), (20, 1, 2, 301), (20, 2, 1, 102), (20, 2, 2, 305),
  (20, 4, 1, 1), (20, 4, 3, 402), (20, 4, 4, 404), (20, 4, 5, 406), (20, 4, 8, 202),
  (21, 1, 1, 104), (21, 1, 2, 303), (21, 2, 1, 102), (21, 2, 2, 305), (21, 4, 1, 2), (21, 4, 6, 408), (21, 4, 8, 202),
  (22, 1, 1, 104), (22, 1, 2, 302), (22, 2, 1, 103), (22, 2, 2, 301), (22, 2, 14, 201), (22, 4, 1, 1),
  (23, 1, 1, 102), (23, 1, 2, 302), (23, 2, 1, 103), (23, 2, 2, 301), (23, 4, 1, 1);

-- Every attribute with its text.
CREATE VIEW sv_value AS
  SELECT m.iv_id, m.sub_section_id, m.name_id, vl.value
  FROM iv_mono m JOIN iv_value_lookup vl ON vl.value_id = m.value_id;

-- The studies of the current agent with their participants and results.
CREATE VIEW sv_agent_study AS
  SELECT mai.iv_id, mai.is_ysite, mai.is_admix, mai.is_solution, p.sub_section_id, p.value_id, vl.value title, r.value result
  FROM iv_mono_agent_int mai
  JOIN iv_mono p ON p.iv_id = mai.iv_id AND p.name_id = 1 AND p.sub_section_id IN (1, 2, 3)
  JOIN iv_value_lookup vl ON vl.value_id = p.value_id
  JOIN sv_value r ON r.iv_id = mai.iv_id AND r.sub_section_id = 4 AND r.name_id = 1
  WHERE mai.agent_id = (SELECT value FROM app_state WHERE key = 'current_agent_id');

-- One row a solution (or admixture partner): the result its studies share, V where they differ.
CREATE VIEW v_solution_summary AS
  SELECT value_id solution_id, CASE COUNT(DISTINCT result) WHEN 1 THEN MAX(result) ELSE 'V' END result, title,
    1 show_view_button, CASE WHEN title IN (SELECT title FROM lookup_common_solutions) THEN 0 ELSE 1 END grouper
  FROM sv_agent_study WHERE is_solution = 1 AND sub_section_id = 2
  GROUP BY value_id ORDER BY title COLLATE NOCASE;

CREATE VIEW v_admix_summary AS
  SELECT value_id, CASE COUNT(DISTINCT result) WHEN 1 THEN MAX(result) ELSE 'V' END result, title
  FROM sv_agent_study WHERE is_admix = 1 AND sub_section_id IN (1, 2)
  GROUP BY value_id ORDER BY title COLLATE NOCASE;

CREATE VIEW sv_ysite_title AS
  SELECT iv_id, title FROM sv_agent_study WHERE is_ysite = 1;

-- The current agent's studies in the picked solution.
CREATE VIEW sv_solution_intermediate_iv_id AS
  SELECT iv_id FROM sv_agent_study
  WHERE is_solution = 1 AND sub_section_id = 2
    AND value_id = (SELECT value FROM app_state WHERE key = 'current_selection');

CREATE VIEW v_solution_intermediate AS
  SELECT v.iv_id,
    MAX(CASE WHEN sub_section_id = 2 AND name_id = 1 THEN value END) name,
    MAX(CASE WHEN sub_section_id = 4 AND name_id = 1 THEN value END) result,
    MAX(CASE WHEN sub_section_id = 4 AND name_id = 3 THEN value END) storage,
    MAX(CASE WHEN sub_section_id = 4 AND name_id = 4 THEN value END) study_period,
    MAX(CASE WHEN sub_section_id = 4 AND name_id = 5 THEN value END) container,
    MAX(CASE WHEN sub_section_id = 4 AND name_id = 6 THEN value END) compatibility,
    MAX(CASE WHEN sub_section_id = 4 AND name_id = 7 THEN value END) stability,
    MAX(CASE WHEN sub_section_id = 1 AND name_id = 2 THEN value END) concentration
  FROM sv_value v JOIN sv_solution_intermediate_iv_id s ON s.iv_id = v.iv_id
  GROUP BY v.iv_id;

-- The attributes of the current agent's studies of the current tab's kind (Y-site or admixture).
CREATE VIEW sv_intermediate AS
  SELECT v.iv_id, v.sub_section_id, v.name_id, v.value FROM sv_value v
  WHERE v.iv_id IN (SELECT iv_id FROM sv_agent_study
    WHERE (is_ysite = 1 AND (SELECT value FROM app_state WHERE key = 'current_single_results_tab') = 1)
       OR (is_admix = 1 AND (SELECT value FROM app_state WHERE key = 'current_single_results_tab') = 2));

CREATE VIEW sv_intermediate_drug1_title AS SELECT iv_id, value title FROM sv_intermediate WHERE sub_section_id = 1 AND name_id = 1;
CREATE VIEW sv_intermediate_drug2_title AS SELECT iv_id, value title FROM sv_intermediate WHERE sub_section_id = 2 AND name_id = 1;
CREATE VIEW sv_intermediate_drug1_concentration AS SELECT iv_id, value concentration FROM sv_intermediate WHERE sub_section_id = 1 AND name_id = 2;
CREATE VIEW sv_intermediate_drug2_concentration AS SELECT iv_id, value concentration FROM sv_intermediate WHERE sub_section_id = 2 AND name_id = 2;
CREATE VIEW sv_intermediate_drug1_vehicle AS SELECT iv_id, value vehicle FROM sv_intermediate WHERE sub_section_id = 1 AND name_id = 14;
CREATE VIEW sv_intermediate_drug2_vehicle AS SELECT iv_id, value vehicle FROM sv_intermediate WHERE sub_section_id = 2 AND name_id = 14;
CREATE VIEW sv_intermediate_result AS SELECT iv_id, value result FROM sv_intermediate WHERE sub_section_id = 4 AND name_id = 1;
CREATE VIEW sv_intermediate_storage AS SELECT iv_id, value storage FROM sv_intermediate WHERE sub_section_id = 4 AND name_id = 3;
CREATE VIEW sv_intermediate_study_period AS SELECT iv_id, value study_period FROM sv_intermediate WHERE sub_section_id = 4 AND name_id = 4;
CREATE VIEW sv_intermediate_container AS SELECT iv_id, value container FROM sv_intermediate WHERE sub_section_id = 4 AND name_id = 5;
CREATE VIEW sv_intermediate_physical_compatibility AS SELECT iv_id, value compatibility FROM sv_intermediate WHERE sub_section_id = 4 AND name_id = 6;
CREATE VIEW sv_intermediate_chemical_stability AS SELECT iv_id, value stability FROM sv_intermediate WHERE sub_section_id = 4 AND name_id = 7;
CREATE VIEW sv_intermediate_test_solution AS SELECT iv_id, value test_solution FROM sv_intermediate WHERE sub_section_id = 4 AND name_id = 8;
