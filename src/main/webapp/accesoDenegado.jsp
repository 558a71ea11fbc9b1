<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Selvelio - Acceso denegado</title></head>
<body>
<h1>Acceso denegado</h1>
<p>Su perfil no permite ver la pagina solicitada.</p>
<a href="mainMenu.jsp">Menu principal</a>
</body>
</html>
