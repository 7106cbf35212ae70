CREATE TABLE IF NOT EXISTS user_balance (
  customer_id varchar(64) NOT NULL,
  usable_total_balance decimal(14,2) NOT NULL DEFAULT 0,
  usable_store_balance decimal(14,2) NOT NULL DEFAULT 0,
  usable_free_balance decimal(14,2) NOT NULL DEFAULT 0,
  usable_gift_balance decimal(14,2) NOT NULL DEFAULT 0,
  total_store_balance decimal(14,2) NOT NULL DEFAULT 0,
  total_free_balance decimal(14,2) NOT NULL DEFAULT 0,
  total_gift_balance decimal(14,2) NOT NULL DEFAULT 0,
  balance_state int NULL,
  create_by varchar(64) NULL,
  create_time datetime(3) NULL,
  update_by varchar(64) NULL,
  update_time datetime(3) NULL,
  PRIMARY KEY (customer_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS user_balance_detail (
  id varchar(64) NOT NULL,
  customer_id varchar(64) NULL,
  detail_type int NULL,
  detail_sub_type int NULL,
  detail_sub_type_desc varchar(255) NULL,
  change_money decimal(14,2) NULL,
  account_total decimal(14,2) NULL,
  account_store decimal(14,2) NULL,
  account_free decimal(14,2) NULL,
  account_gift decimal(14,2) NULL,
  order_main_no varchar(64) NULL,
  gift_id varchar(64) NULL,
  gift_title varchar(255) NULL,
  detail_status int NULL,
  remark varchar(255) NULL,
  create_by varchar(64) NULL,
  create_time datetime(3) NULL,
  update_by varchar(64) NULL,
  update_time datetime(3) NULL,
  PRIMARY KEY (id),
  KEY idx_ubd_customer_id (customer_id),
  KEY idx_ubd_order_main_no (order_main_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS user_balance_change (
  detail_id varchar(64) NOT NULL,
  income_total_money decimal(14,2) NULL,
  usable_money decimal(14,2) NULL,
  create_by varchar(64) NULL,
  create_time datetime(3) NULL,
  update_by varchar(64) NULL,
  update_time datetime(3) NULL,
  seq BIGINT NOT NULL AUTO_INCREMENT,
  PRIMARY KEY (detail_id),
  UNIQUE KEY uk_ubc_seq (seq)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS user_balance_detail_rele (
  id varchar(64) NOT NULL,
  expend_id varchar(64) NULL,
  income_id varchar(64) NULL,
  pay_money decimal(14,2) NULL,
  cancel_money decimal(14,2) NULL,
  refund_money decimal(14,2) NULL,
  create_by varchar(64) NULL,
  create_time datetime(3) NULL,
  update_by varchar(64) NULL,
  update_time datetime(3) NULL,
  seq BIGINT NOT NULL AUTO_INCREMENT,
  PRIMARY KEY (id),
  UNIQUE KEY uk_ubdr_seq (seq),
  KEY idx_ubdr_expend_id (expend_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS gift_card_batch (
  batch_no varchar(64) NOT NULL,
  batch_name varchar(255) NULL,
  batch_num int NULL,
  batch_money decimal(14,2) NULL,
  card_validity int NULL,
  card_start_time datetime(3) NULL,
  card_end_time datetime(3) NULL,
  create_by varchar(64) NULL,
  create_time datetime(3) NULL,
  update_by varchar(64) NULL,
  update_time datetime(3) NULL,
  PRIMARY KEY (batch_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS gift_card (
  card_no varchar(64) NOT NULL,
  card_cash decimal(14,2) NULL,
  card_validity int NULL,
  card_start_time datetime(3) NULL,
  card_end_time datetime(3) NULL,
  card_state int NULL,
  batch_no varchar(64) NULL,
  customer_id varchar(64) NULL,
  activate_time datetime(3) NULL,
  create_by varchar(64) NULL,
  create_time datetime(3) NULL,
  update_by varchar(64) NULL,
  update_time datetime(3) NULL,
  PRIMARY KEY (card_no),
  KEY idx_gc_batch_no (batch_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS storage_card (
  id varchar(64) NOT NULL,
  gift_title varchar(255) NULL,
  gift_img varchar(255) NULL,
  gift_cash decimal(14,2) NULL,
  free_cash decimal(14,2) NULL,
  gift_state int NULL,
  platform_group_id int NULL,
  pro_id varchar(64) NULL,
  pro_name varchar(255) NULL,
  create_by varchar(64) NULL,
  create_time datetime(3) NULL,
  update_by varchar(64) NULL,
  update_time datetime(3) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS special_card (
  card_no varchar(64) NOT NULL,
  customer_id varchar(64) NULL,
  order_main_no varchar(64) NULL,
  total_amount decimal(14,2) NULL,
  usable_amount decimal(14,2) NULL,
  refund_amount decimal(14,2) NULL,
  batch_type int NULL,
  card_type int NULL,
  sale_value decimal(14,2) NULL,
  rate decimal(14,4) NULL,
  status int NULL,
  create_time datetime(3) NULL,
  PRIMARY KEY (card_no),
  KEY idx_sc_customer_id (customer_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS special_card_log (
  log_id int NOT NULL AUTO_INCREMENT,
  log_type int NULL,
  card_no varchar(64) NULL,
  order_main_no varchar(64) NULL,
  customer_id varchar(64) NULL,
  change_money decimal(14,2) NULL,
  total_account decimal(14,2) NULL,
  remark varchar(255) NULL,
  create_time datetime(3) NULL,
  PRIMARY KEY (log_id),
  KEY idx_scl_order_main_no (order_main_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sum_daily (
  id int NOT NULL AUTO_INCREMENT,
  s_time datetime(3) NULL,
  sum_total decimal(14,2) NULL,
  sum_store decimal(14,2) NULL,
  sum_gift decimal(14,2) NULL,
  sum_free decimal(14,2) NULL,
  sum_special decimal(14,2) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS gift_card_outbound_record (
  id BIGINT NOT NULL AUTO_INCREMENT,
  quantity int NULL,
  `start` varchar(64) NULL,
  `end` varchar(64) NULL,
  batch_id varchar(64) NULL,
  purpose varchar(255) NULL,
  recipient_name varchar(255) NULL,
  recipient_user_id varchar(64) NULL,
  recipient_contact varchar(64) NULL,
  amount decimal(14,2) NULL,
  outbound_user_id varchar(64) NULL,
  outbound_time datetime(3) NULL,
  card_state int NULL,
  customer_info varchar(255) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
