<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Selvelio - Administracion</title></head>
<body>
<h1>Administracion</h1>
<a href="mainMenu.jsp">Menu principal</a>
</body>
</html>
