-- Base de datos del ejemplo (H2 en memoria): se ejecuta en cada conexion nueva, por eso
-- crea solo lo que falta y siembra los datos una sola vez (SEMILLA): lo que el usuario cambie queda.
CREATE TABLE IF NOT EXISTS SEMILLA (ID INT PRIMARY KEY);
CREATE TABLE IF NOT EXISTS PERFIL (ID NUMERIC(10) PRIMARY KEY, NOMBRE VARCHAR(30) NOT NULL);
CREATE TABLE IF NOT EXISTS USUARIO (ID NUMERIC(10) PRIMARY KEY, LOGINNAME VARCHAR(30) NOT NULL UNIQUE,
  NOMBRE VARCHAR(60), CLAVE VARCHAR(200) NOT NULL);
CREATE TABLE IF NOT EXISTS USUARIO_PERFIL (USUARIO_ID NUMERIC(10) NOT NULL, PERFIL_ID NUMERIC(10) NOT NULL,
  PRIMARY KEY (USUARIO_ID, PERFIL_ID));
CREATE TABLE IF NOT EXISTS MENU (ID NUMERIC(10) PRIMARY KEY, PERFIL_ID NUMERIC(10) NOT NULL,
  TEXTO VARCHAR(60) NOT NULL, URL VARCHAR(100) NOT NULL);
-- perfil -> pagina -> componente -> hidden/disable; COMPONENTE nulo solo permite la pagina
CREATE TABLE IF NOT EXISTS SEGURIDAD (ID NUMERIC(10) PRIMARY KEY, PERFIL_ID NUMERIC(10) NOT NULL,
  PAGINA VARCHAR(100) NOT NULL, COMPONENTE VARCHAR(60), ACCION VARCHAR(10));

INSERT INTO PERFIL SELECT * FROM (VALUES (1, 'ADMIN'), (2, 'USUARIO'), (3, 'TRUSTED')) WHERE NOT EXISTS (SELECT 1 FROM SEMILLA);
INSERT INTO USUARIO SELECT * FROM (VALUES (1, 'admin', 'Administrador', 'clave'), (2, 'usuario', 'Usuario Consulta', 'clave'),
  (3, 'remoto', 'Sistema Remoto', 'clave')) WHERE NOT EXISTS (SELECT 1 FROM SEMILLA);
INSERT INTO USUARIO_PERFIL SELECT * FROM (VALUES (1, 1), (2, 2), (3, 3)) WHERE NOT EXISTS (SELECT 1 FROM SEMILLA);
INSERT INTO MENU SELECT * FROM (VALUES (1, 1, 'Administracion', 'admin.jsp'), (2, 1, 'Usuarios conectados', 'usersCounts.jsp'),
  (3, 2, 'Usuarios conectados', 'usersCounts.jsp'), (4, 1, 'Clientes', 'clientes.jsf'), (5, 2, 'Clientes', 'clientes.jsf')) WHERE NOT EXISTS (SELECT 1 FROM SEMILLA);
INSERT INTO SEGURIDAD SELECT * FROM (VALUES (1, 1, '/mainMenu.jsp', NULL, NULL), (2, 2, '/mainMenu.jsp', NULL, NULL),
  (3, 1, '/admin.jsp', NULL, NULL), (4, 1, '/clientes.jsf', NULL, NULL), (5, 2, '/clientes.jsf', 'btnDelete', 'hidden'),
  (6, 2, '/clientes.jsf', 'btnUpdate', 'disable'), (7, 1, '/mainMenu.jsf', NULL, NULL), (8, 2, '/mainMenu.jsf', NULL, NULL)) WHERE NOT EXISTS (SELECT 1 FROM SEMILLA);

-- Clientes: el objeto de negocio CRUD del ejemplo
CREATE SEQUENCE IF NOT EXISTS SEQ_CLIENTE START WITH 1000;
CREATE TABLE IF NOT EXISTS CLIENTE (ID NUMERIC(18) PRIMARY KEY, NOMBRE VARCHAR(60) NOT NULL, RUT VARCHAR(12),
  SALDO NUMERIC(12,2), FECHA_ALTA TIMESTAMP, CREADO_POR VARCHAR(30));
-- cada etapa del workflow de un cliente (ganchos IControlWorkflow)
CREATE TABLE IF NOT EXISTS AUDITORIA (ID IDENTITY PRIMARY KEY, ACCION VARCHAR(30), ETAPA VARCHAR(10) NOT NULL);
CREATE ALIAS IF NOT EXISTS TOTAL_SALDOS AS $$
java.math.BigDecimal totalSaldos(java.sql.Connection conn) throws java.sql.SQLException {
    java.sql.ResultSet rs = conn.createStatement().executeQuery("SELECT COALESCE(SUM(SALDO), 0) FROM CLIENTE");
    rs.next();
    return rs.getBigDecimal(1);
}
$$;
INSERT INTO CLIENTE SELECT * FROM (VALUES (1, 'Comercial Andes', '76543210-K', 1500.50, TIMESTAMP '2024-01-15 09:30:00', 'admin'),
  (2, 'Pedro Soto', NULL, 200.00, TIMESTAMP '2024-02-29 17:05:00', 'admin')) WHERE NOT EXISTS (SELECT 1 FROM SEMILLA);

-- Parametros: el objeto de negocio con cache (SRN) del ejemplo
CREATE TABLE IF NOT EXISTS PARAMETRO (CODIGO VARCHAR(20) PRIMARY KEY, VALOR VARCHAR(100));
INSERT INTO PARAMETRO SELECT * FROM (VALUES ('IVA', '19'), ('MONEDA', 'CLP')) WHERE NOT EXISTS (SELECT 1 FROM SEMILLA);
MERGE INTO SEMILLA KEY (ID) VALUES (1);
