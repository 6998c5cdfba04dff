INSERT INTO users (username, email) VALUES ('zhangsan', 'zhangsan@example.com');
INSERT INTO users (username, email) VALUES ('lisi', 'lisi@example.com');
INSERT INTO users (username, email) VALUES ('wangwu', 'wangwu@example.com');

INSERT INTO products (name, price, stock) VALUES ('Spring Boot 实战', 59.90, 100);
INSERT INTO products (name, price, stock) VALUES ('MyBatis 从入门到精通', 19.99, 50);
INSERT INTO products (name, price, stock) VALUES ('机械键盘', 299.00, 10);
