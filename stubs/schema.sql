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

-- installation visits (job 8)

-- stations, measures and quality (jobs 9-10)
