CREATE SCHEMA IF NOT EXISTS billing;

CREATE TABLE IF NOT EXISTS billing.tbl_transaction (
    id        BIGSERIAL PRIMARY KEY,
    date_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS billing.tbl_account (
    id                  BIGSERIAL PRIMARY KEY,
    product_id          BIGINT,
    party_role_id       BIGINT,
    last_transaction_id BIGINT REFERENCES billing.tbl_transaction (id),
    balance             DOUBLE PRECISION NOT NULL,
    account_type        SMALLINT NOT NULL
);

CREATE TABLE IF NOT EXISTS billing.tbl_account_transaction (
    id             BIGSERIAL PRIMARY KEY,
    account_id     BIGINT REFERENCES billing.tbl_account (id),
    transaction_id BIGINT REFERENCES billing.tbl_transaction (id),
    sign           BOOLEAN,
    value          DOUBLE PRECISION,
    last_balance   DOUBLE PRECISION,
    track_id       BIGINT,
    gateway        VARCHAR(255)
);
