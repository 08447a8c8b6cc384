-- Tables read by the stand-ins of stubs/ (outside libraries that can't be had). PostgreSQL.

-- shared referentials
create table cities (code varchar primary key, name varchar);
create table sandre_codes (field varchar, code integer, name varchar not null, reference varchar, primary key (field, code));
create table contacts (id integer primary key, civility integer, name varchar, birthdate timestamp, address varchar,
  additionaladdress varchar, postalbox varchar, citycode varchar, phonetel varchar, desktoptel varchar, mobile varchar,
  fax varchar, email varchar, comment varchar);
create table installations (id bigint primary key, code varchar, name varchar, towncode varchar, location varchar,
  x double precision, y double precision, projection double precision, comments varchar);

-- declarations (jobs 4-7)
-- contributors (organisations and people: an exploitation's user, a station's contributor)
create table contributors (id integer primary key, name varchar, road varchar, addresscomplement varchar,
  citycode varchar, postalcode varchar, phonetel varchar, mobile varchar, fax varchar, email varchar, siret varchar,
  comments varchar, sandre varchar, mnemonique varchar);
-- exploitations: their code, user (a contributor), PACAGE number, user's birth date and legal representative (a contact)
create table exploitations (id bigint primary key, code varchar, idcontributor integer, pacage varchar, birthdate timestamp,
  idlegalrepresentative integer);
-- the sampling points (installations) of each exploitation
create table exploitation_sampling_points (idexploitation bigint, idinstallation bigint, primary key (idexploitation, idinstallation));
-- the owners (contacts) of each sampling point
create table sampling_point_owners (idinstallation bigint, idcontact integer, primary key (idinstallation, idcontact));
-- what a sampling point draws (sandre codes and labels of its resource)
create table installation_samples (idinstallation bigint primary key, sampletype integer, samplenature integer,
  carthagedbcode integer, lisadbcode integer, cadastre varchar, watershed varchar, resourcename varchar,
  managementunit varchar, submanagementunit varchar);
-- the works (well, borehole, ...) of a sampling point
create table sampling_works (idinstallation bigint, worktype integer, depth double precision);
-- the water storages of a sampling point, and their filling periods
create table sample_tanks (idtank bigint primary key, idinstallation bigint, capacity double precision,
  recoveryflow double precision, fillingmode integer, fillingtype integer, usedpercentage double precision, comment varchar);
create table sample_tanks_periodes (idtank bigint, idperiode integer, idnbperiode integer);
-- equipment (pumps, counters, ...) set up on an installation, their types, pumps' data and readings
create table various_materiel_types (id integer primary key, name varchar);
create table various_materiels (id integer primary key, idinstallation bigint, reference varchar, materieltype integer,
  mobilitycode integer, rent boolean, isshared boolean, comment varchar);
create table pumps (id integer primary key, pumptype integer, maxflow double precision, operatingflow double precision);
-- readings of an equipment: measuretype 1 an estimated volume, 2 a counter index
create table materiel_chronicles (idmateriel integer, measuretype integer, measuredate timestamp, value double precision);
-- yearly surveys that the exploitations' declarations answer
create table surveys (id bigint primary key, year integer not null);
-- an exploitation's declaration for a survey
create table declarations (iddeclaration bigint primary key, idexploitation bigint, idsurvey bigint);
-- the sampling points (installations) a declaration declares as used
create table declaration_installations (iddeclaration bigint, idinstallation bigint, primary key (iddeclaration, idinstallation));
-- a declaration's uses of a declared point: category 1 irrigation, 2 other, 3 various; requested = asked for the survey year
-- (the declaration's requested volume of a point is the sum of volume where requested)
create table declaration_usages (id serial primary key, iddeclaration bigint, idinstallation bigint, requested boolean not null,
  category integer not null, idusage integer, culture varchar, area double precision, irrigationmode bigint,
  volume double precision);
-- irrigation modes referential
create table irrigation_types (id bigint primary key, name varchar);
-- contributors as a declaration updates them: contributortype 1 the user, 2 the legal representative, 3 an owner of idinstallation
create table declaration_contributors (iddeclaration bigint, contributortype integer, idinstallation bigint,
  idcontributor bigint, idcontributortemp bigint, name varchar, road varchar, addresscomplement varchar, citycode varchar,
  postalbox varchar, postalcode varchar, phonetel varchar, mobile varchar, fax varchar, email varchar, siret varchar);
-- the water storages of a declared point as the declaration updates them, and their filling periods
create table declaration_tanks (iddeclaration bigint, idinstallation bigint, idtank bigint, capacity double precision,
  recoveryflow double precision, fillingmode integer, fillingtype integer, usedpercentage double precision, comment varchar);
create table declaration_tanks_periodes (iddeclaration bigint, idtank bigint, idperiode integer, idnbperiode integer);
-- the pumps (equipment id) of a declared point as the declaration updates them
create table declaration_pumps (iddeclaration bigint, idinstallation bigint, id bigint, pumptype integer,
  materieltype integer, mobilitycode integer, maxflow double precision, operatingflow double precision, rent boolean,
  isshared boolean, assignmentrate double precision, comment varchar);

-- stations, measures and quality (jobs 9-10)
-- quality
create table qualitometers (id integer primary key);
create table qualitometer_watermasses (idqualitometer integer, watermasscode varchar not null);
create table qualitometer_altimetry_systems (idqualitometer integer, startdate timestamp, altitude double precision);
create table qualitometer_networks (idqualitometer integer, idnetwork integer, startdate timestamp);
create table qualitometer_hydro_entities (idqualitometer integer, hydrologicalentity varchar);
create table qualitometer_aquifers (idqualitometer integer, aquifercode varchar, comment varchar);
create table qualitometer_locations (idqualitometer integer, z double precision);
create table qualitometer_events (idqualitometer integer, date timestamp not null, eventhour timestamp,
  eventtype varchar not null, comment varchar not null default '');
create table qualitometer_operations (id integer primary key, idqualitometer integer, datestart timestamp);
create table station_contributors (idstation integer, stationcode varchar, contacttype varchar,
  internalreference varchar, name varchar, siret varchar);
create table aquifers (code varchar primary key, name varchar, margatcode varchar);
create table networks (code integer primary key, name varchar, mnemonic varchar);
create table watermasses (code varchar primary key, label varchar, europeancode varchar);
create table watersheds (id integer primary key, name varchar);
-- measures (datatype: the chronicle's data type, -1 a piezometer's depths)
create table piezometer_measures (piezometerid integer, datatype integer, date timestamp, value double precision, valid boolean);
create table hydrometric_measures (hydrometerid integer, datatype integer, date timestamp, value double precision, valid boolean);
create table pluviometer_measures (pluviometerid integer, datatype integer, date timestamp, value double precision, valid boolean);
create table station_landmarks (stationid integer, startdate timestamp, altitude double precision, groundaltitude double precision);
