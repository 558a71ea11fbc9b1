<%@ page contentType="text/html; charset=UTF-8" isErrorPage="true" %>
<html>
<head><title>Selvelio - Error</title></head>
<body>
<h1>Error</h1>
<p>No fue posible atender la solicitud.</p>
<a href="mainMenu.jsp">Menu principal</a>
</body>
</html>
