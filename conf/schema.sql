-- Tables of the project's own SQL (src/main/scala/dao). PostgreSQL.

-- exploitations' accounting services (job 3)
create table agri_exploitations (codeexploitation integer primary key, codegestionnaire integer);
create table agri_compta_services (idservice integer primary key, codeproduit varchar);
create table agri_exploitations_compta (codeexploitation integer references agri_exploitations,
  idservice integer references agri_compta_services, datedebut timestamp, quantite double precision, loginmaj varchar);
create table intervenants_codifications (codification varchar, typecodification integer, codeintervenant integer);

-- installation visits (job 8)
create table installation_campaigns (id bigint primary key, name varchar);
create table installation_visits (idcampaign bigint references installation_campaigns, idinstallation bigint,
  visitdate timestamp, visitor varchar, observations varchar, primary key (idcampaign, idinstallation));

-- analyses (job 9)
create table analyses (codebss varchar, startdate timestamp, parametercode varchar, parameterlabel varchar,
  parametergrouplabel varchar, parameterundergrouplabel varchar, unitcode varchar, unitlabel varchar, symbolunit varchar,
  result double precision, remarkcode varchar, remarklabel varchar, qualification integer, qualificationlabel varchar,
  status integer, statuslabel varchar, threshold1 varchar, threshold2 varchar, threshold3 varchar, threshold4 varchar,
  methodcode varchar, supportcode varchar);

-- quality (job 9)
create table qualitometres_points (codequalitometre integer, codepoint integer, identifiant varchar, nom varchar,
  x double precision, y double precision, longeurtotale double precision, largeurdebit double precision,
  xamont double precision, yamont double precision, xaval double precision, yaval double precision,
  profdebut double precision, proffin double precision, profondeurrecommandee double precision, datedebut timestamp,
  datefin timestamp, recommendation varchar, objetprincipal varchar, commentaires varchar, code varchar,
  codesupport varchar, primary key (codequalitometre, codepoint));
create table qualitometres_points_operations (codequalitometre integer, codepoint integer, codeoperation integer);
create table prelevements (codequalitometre integer, codeprelevement integer, datedebut timestamp,
  primary key (codequalitometre, codeprelevement));
create table qualitometres_intervenants (codequalitometre integer, codeintervenant integer, typeintervenant integer,
  referenceinterne varchar);
create table stations_liees (codestation varchar primary key, codeunite varchar, nomunite varchar,
  codeinstallation varchar, nominstallation varchar);
