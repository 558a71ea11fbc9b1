<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Selvelio - Menu principal</title></head>
<body>
<h1>Menu principal</h1>
<p>Usuario: ${sessionScope.currentUserForm.loginname}</p>
<p>${requestScope.messages}</p>
${sessionScope['scripts.ore_menu.items_js']}
<a href="logout.jsp">Salir</a>
</body>
</html>
